/*
 * Wraps one DatagramSocket that talks to a single server host and port, and dispatches each reply
 * by its command code. connect must run before send or recive, because it creates the socket and
 * the reusable receive packet. close drops both, so a later connect makes fresh ones. Each send
 * runs on its own thread. recive blocks on the caller's thread, reads a leading command number and
 * passes the rest of the buffer to the handler registered for that number.
 */
package com.ixnevio.udp;

import com.ixnevio.io.UDPByteBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;

public class UDPConnect {
	/** 默认接收缓冲区大小(字节) */
	public static int DEFAULT_RECIVE_LENGTH = 65500;
	/** 默认超时时间为10秒 */
	public static int DEFAULT_RECIVE_TIMEOUT = 10000;
	/**
	 * Fixed at construction and used once to size reciveBuffer, which every receive reuses.
	 */
	private int reciveLength;
	private byte[] reciveBuffer;
	private DatagramSocket ds;
	private String ip;
	private int port;
	private DatagramPacket sendDP;
	private DatagramPacket reciveDP;
	private HashMap<Integer, IMessageHandler> handlerMap = new HashMap<Integer, IMessageHandler>();

	public UDPConnect(String ip, int port) {
		this.ip = ip;
		this.port = port;
		this.reciveLength = DEFAULT_RECIVE_LENGTH;
		initReciveBuffer();
	}

	public UDPConnect(String ip, int port, int reciveLength) {
		this.ip = ip;
		this.port = port;
		this.reciveLength = reciveLength;
		initReciveBuffer();
	}

	// 连接 UDP Server
	public void connect() throws SocketException {
		// Both null checks make repeated connect calls keep the already open socket and packet.
		if (this.ds == null) {
			this.ds = new DatagramSocket();
		}
		if (this.reciveDP == null) {
			this.reciveDP = new DatagramPacket(reciveBuffer, reciveBuffer.length);
		}
	}

	// 向 UDP Server 发送数据
	public void send(final byte[] bs, int sendTimeout) throws IOException {

		// Each call starts a new thread named udpsend, so send returns before the datagram is
		// actually sent.
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] bytes = bs;
					// sendDP is shared between send threads, so each send holds the lock from
					// setting its data until the packet is sent.
					synchronized (UDPConnect.this) {
						if (sendDP == null) {
							// The destination is resolved only on the first send; later sends
							// reuse that packet and its address.
							sendDP = new DatagramPacket(bytes, bytes.length,
									InetAddress.getByName(ip), port);
						} else {
							// setData also resets the packet length to the whole new array, e.g. a
							// 12-byte payload after a 40-byte one sends 12 bytes.
							sendDP.setData(bytes);
						}

						ds.send(sendDP);
					}
				} catch (Exception e) {
				}
			};
		}, "udpsend").start();

	}

	// 向 UDP Server 发送数据
	public void send(byte[] bs) throws IOException {
		this.send(bs, UDPConnect.DEFAULT_RECIVE_TIMEOUT);
	}

	// 向 UDP Server 发送数据
	public void send(UDPByteBuffer udpByteBuffer) throws IOException {
		this.send(udpByteBuffer.toArray(), UDPConnect.DEFAULT_RECIVE_TIMEOUT);
	}

	public void recive() {
		try {
			// Blocks until a datagram arrives; a datagram longer than the buffer is truncated to
			// reciveLength bytes.
			ds.receive(reciveDP);
			// Datagrams from a host other than the server's resolved addresses are dropped before
			// any field is read.
			if (!isServerAddress(reciveDP.getAddress())) {
				return;
			}
			UDPByteBuffer udpByteBufferServer = new UDPByteBuffer(
					reciveDP.getData(), reciveDP.getOffset(),
					reciveDP.getLength());
			// For example, MessageCmd.LOGIN selects the handler registered under that code, which
			// then reads the remaining fields from this same buffer.
			int cmd = udpByteBufferServer.readUDPNumber();
			if (handlerMap.containsKey(cmd)) {
				IMessageHandler handler = handlerMap.get(cmd);
				if (handler != null)
					handler.read(this, udpByteBufferServer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing to the socket when it is already closed; connect() opens a new one.
	 */
	public void close() {
		if (ds != null)
			ds.close();
		ds = null;
		sendDP = null;
		reciveDP = null;
	}

	public int getLocalPort() {
		// Returns 0 while no socket is open, that is before connect or after close.
		if (ds == null)
			return 0;

		return ds.getLocalPort();
	}

	public void setHandler(int index, IMessageHandler handler) {
		// The first handler registered for a code stays, and later calls with that code are
		// ignored.
		if (!handlerMap.containsKey(index)) {
			handlerMap.put(index, handler);
		}
	}

	private void initReciveBuffer() {
		reciveBuffer = new byte[reciveLength];
	}

	private boolean isServerAddress(InetAddress address) throws IOException {
		if (address == null) {
			return false;
		}
		// The server name is resolved again on every check, and a match with any of its addresses
		// counts.
		for (InetAddress server : InetAddress.getAllByName(ip)) {
			if (server.equals(address)) {
				return true;
			}
		}
		return false;
	}

}
