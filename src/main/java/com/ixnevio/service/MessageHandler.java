/*
 * Turns a pushed server message into an Android Message for the OnlineService handler. It reads a
 * long user id and then two UTF strings, id and message. It reads them in that order, so the
 * sender must write the fields in the same order.
 */
package com.ixnevio.service;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ixnevio.android.service.OnlineService;
import com.ixnevio.io.UDPByteBuffer;
import com.ixnevio.udp.IMessageHandler;
import com.ixnevio.udp.UDPConnect;

public class MessageHandler implements IMessageHandler {
	public MessageHandler() {

	}

	public void read(UDPConnect connect, UDPByteBuffer udpByteBuffer) {
		long userid = udpByteBuffer.readUDPLong();
		String id = udpByteBuffer.readUDPUTF();
		String message = udpByteBuffer.readUDPUTF();
		Log.d("udp","messageHandler userid："+userid);
		Log.d("udp","messageHandler id："+id);
		Log.d("udp","messageHandler message:"+message);
		
		
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putString("id", id);
		bundle.putLong("userid", userid);
		// The three fields are passed in a Bundle so the service handler can process them on its own
		// thread.
		Message msg = new Message();
		msg.what=OnlineService.BACK_SERVER_MESSAGE;
		msg.setData(bundle);
		// This needs OnlineService.onlineService to be set before any message arrives, since its
		// handler is dereferenced here.
		OnlineService.onlineService.handler.sendMessage(msg);
	}

	

}
