/*
 * Command codes used as keys for UDPConnect.setHandler and read as the first number of each
 * datagram.
 */
package com.ixnevio.udp;

public class MessageCmd {

	public static final int PING = 0;
	public static final int LOGIN = 1;
	public static final int BACKMESSAGE = 2;
	public static final int MESSAGE = 4;


}
