/*
 * Callback that UDPConnect.recive invokes with the buffer already past the command code.
 */
package com.ixnevio.udp;

import com.ixnevio.io.UDPByteBuffer;

public interface IMessageHandler {
	public void read(UDPConnect connect, UDPByteBuffer udpByteBuffer);

}
