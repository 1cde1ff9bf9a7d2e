/*
 * Status codes that handlers compare with the number after the command; these handlers only test
 * OK.
 */
package com.ixnevio.udp;

public class MessageState {
	
	public static final int OK = 1;
	public static final int ERROR = 2;
	public static final int SYSTEM_ERROR = 3;
	
}
