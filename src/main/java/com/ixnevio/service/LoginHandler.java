/*
 * Handles a login reply: it reads a state number, and only when the state is OK it reads the user
 * id and sets OnlineService.islogin; any other state leaves the flag as it was.
 */
package com.ixnevio.service;

import android.util.Log;

import com.ixnevio.android.service.OnlineService;
import com.ixnevio.io.UDPByteBuffer;
import com.ixnevio.udp.IMessageHandler;
import com.ixnevio.udp.MessageState;
import com.ixnevio.udp.UDPConnect;

public class LoginHandler implements IMessageHandler {
	public LoginHandler() {

	}

	public void read(UDPConnect connect, UDPByteBuffer udpByteBuffer) {
		int state = udpByteBuffer.readUDPNumber();
		Log.d("udp","state:"+state);
		if (state == MessageState.OK) {
			String userID = udpByteBuffer.readUDPUTF();
			Log.d("udp",userID);
			OnlineService.islogin =  true;
			return;
		}		
	}
}
