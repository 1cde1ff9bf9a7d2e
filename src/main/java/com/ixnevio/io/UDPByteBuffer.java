package com.ixnevio.io;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The push protocol's wire format, shared by the client and the server: a number is one byte, a
 * long eight bytes big-endian, a string a two-byte length followed by its UTF-8 bytes.
 */
public class UDPByteBuffer {

	private ByteArrayOutputStream out;
	private ByteBuffer in;

	public UDPByteBuffer() {
		out = new ByteArrayOutputStream();
	}

	public UDPByteBuffer(byte[] data, int offset, int length) {
		in = ByteBuffer.wrap(data, offset, length);
	}

	public void writeUDPByte(int value) {
		out.write(value);
	}

	public void writeUDPLong(long value) {
		out.write(ByteBuffer.allocate(8).putLong(value).array(), 0, 8);
	}

	public void writeUDPUTF(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		out.write(bytes.length >> 8);
		out.write(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	public int readUDPNumber() {
		return in.get() & 0xff;
	}

	public long readUDPLong() {
		return in.getLong();
	}

	public String readUDPUTF() {
		byte[] bytes = new byte[in.getShort() & 0xffff];
		in.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public byte[] toArray() {
		return out.toByteArray();
	}
}
