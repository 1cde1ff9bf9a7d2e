/*
 * One shared UDP client for push notices: init creates it once, and getIntence returns it, or null
 * until init has run. login connects, starts a receive thread that polls once a second and a ping
 * thread that sends PING every 20 seconds while OnlineService.islogin is true, and then sends a
 * signed LOGIN packet. close stops both threads and closes the connection, and reLogin calls close
 * and then login. Incoming message types get handlers on the connection through setHandler, and
 * both loops stop when isRun is false.
 */
package com.ixnevio.pushNotice;

import android.util.Log;

import com.ixnevio.android.service.OnlineService;
import com.ixnevio.gamecenter.utl.IXNEVIO_MD5;
import com.ixnevio.io.UDPByteBuffer;
import com.ixnevio.udp.IMessageHandler;
import com.ixnevio.udp.MessageCmd;
import com.ixnevio.udp.UDPConnect;

import java.net.SocketException;

public class PushNoticeClient {

	private UDPConnect connect;

	private static PushNoticeClient pushNoticeClient;

	private static boolean isInit = false;

	private Thread thread;

	private Thread pingThread;

	/**
	 * Read by both loops before each sleep. login does not reset it, so threads started while it
	 * is false end at once.
	 */
	public boolean isRun = true;

	/**
	 * Replaced on every init, even when the instance already exists.
	 */
	private static String username;

	private PushNoticeClient(String host, int port) throws SocketException {
		connect = new UDPConnect(host, port);
		connect.connect();
	}

	/**
	 * Host and port are used only on the first successful call; later calls only change the
	 * username. If the constructor throws, isInit keeps its previous value.
	 */
	public static synchronized void init(String host, int port, String username)
			throws SocketException {
		if (pushNoticeClient == null) {
			pushNoticeClient = new PushNoticeClient(host, port);
		}
		PushNoticeClient.username = username;
		PushNoticeClient.isInit = true;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public static PushNoticeClient getIntence() {
		if (!isInit) {
			System.err.println("PushNoticeClient not init");
			return null;
		}
		return pushNoticeClient;
	}

	/**
	 * Threads start only when their fields are null, so a repeated login reuses the running ones.
	 * The packet is a LOGIN byte, the sign, the time and the username. The sign covers the time
	 * followed by the username; time 1000 with username "u1" signs "1000u1".
	 */
	public synchronized void login() throws Exception {
		if (connect != null) {
			connect.connect();
			if (thread == null) {
				thread = new Thread(new UdpreciverRunnable(), "udpreciver");
				thread.start();
			}
			if (pingThread == null) {
				pingThread = new Thread(new UdpPingRunnable(), "udpping");
				pingThread.start();
			}
			long time = System.currentTimeMillis();
			String md5str = time + username;
			String sign = IXNEVIO_MD5.sign(md5str);
			UDPByteBuffer buff = new UDPByteBuffer();
			buff.writeUDPByte(MessageCmd.LOGIN);
			buff.writeUDPUTF(sign);
			buff.writeUDPLong(time);
			buff.writeUDPUTF(username);
			Log.d("udp", MessageCmd.LOGIN+"");
			Log.d("udp", sign+"");
			Log.d("udp", time+"");
			Log.d("udp", username);
			connect.send(buff);
		}
	}

	/**
	 * An interrupt wakes each thread from its sleep, and its InterruptedException handler returns.
	 * The fields are set to null so the next login starts fresh threads.
	 */
	public void close() {
		if (connect != null)
			connect.close();
		if (thread != null)
			thread.interrupt();
		if (pingThread != null)
			pingThread.interrupt();
		thread = null;
		pingThread = null;
	}

	public void reLogin() throws Exception {
		close();
		login();
	}

	public void setHandler(int type, IMessageHandler handler) {
		connect.setHandler(type, handler);
	}

	/**
	 * The sign covers the time, the user id and the text joined as decimal text; time 1000, userid
	 * 7 and back "ok" sign "10007ok". The packet is a BACKMESSAGE byte, the sign, the time, the
	 * user id and the text.
	 */
	public void backMessage(String back, long userid) throws Exception {
		long time = System.currentTimeMillis();
		String md5str = "" + time + userid + back;
		Log.d("udp", "md5str:"+md5str);
		String sign = IXNEVIO_MD5.sign(md5str);
		Log.d("udp", "sign:"+sign);
		UDPByteBuffer buff = new UDPByteBuffer();
		buff.writeUDPByte(MessageCmd.BACKMESSAGE);
		buff.writeUDPUTF(sign);
		buff.writeUDPLong(time);
		buff.writeUDPLong(userid);
		buff.writeUDPUTF(back);
		connect.send(buff);
		Log.d("udp", "backmessage:"+back);
		Log.d("udp", "backuserid:"+userid);
	}

	class UdpreciverRunnable implements Runnable {

		@Override
		public void run() {
			// Each pass sleeps one second before calling recive, so the connection is polled at
			// most once a second.
			while (isRun) {
				try {
					Thread.sleep(1000);
					if (connect != null) {
						connect.recive();
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	class UdpPingRunnable implements Runnable {
		@Override
		public void run() {
			while (isRun) {
				try {

					Thread.sleep(20000);
					// A ping goes out only after the service reports a login. Send failures are
					// printed and the loop goes on, and only an interrupt ends it.
					if (connect != null && OnlineService.islogin) {
						UDPByteBuffer bytebuff = new UDPByteBuffer();
						bytebuff.writeUDPByte(MessageCmd.PING);
						connect.send(bytebuff);
						Log.d("udp", "ping");
					}

				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
