/*
 * Handles a ping reply by reading a state number; on OK it reads one string and logs it, changing
 * no state.
 */
package com.ixnevio.service;

import android.util.Log;

import com.ixnevio.io.UDPByteBuffer;
import com.ixnevio.udp.IMessageHandler;
import com.ixnevio.udp.MessageState;
import com.ixnevio.udp.UDPConnect;

public class PingHandler implements IMessageHandler {
	public PingHandler() {

	}

	public void read(UDPConnect connect, UDPByteBuffer udpByteBuffer) {
		int state = udpByteBuffer.readUDPNumber();
		Log.d("udp","state:"+state);
		if (state == MessageState.OK) {
			String ping = udpByteBuffer.readUDPUTF();
			Log.d("udp",ping);
			
		}		
	}
}
