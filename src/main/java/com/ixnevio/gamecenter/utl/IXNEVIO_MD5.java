/*
 * Turns a string into the hex form of its MD5 digest over its UTF-8 bytes.
 */
package com.ixnevio.gamecenter.utl;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public class IXNEVIO_MD5 {
	/**
	 * 对内容进行MD5签名
	 * 
	 * @param content
	 *            待签名内容
	 * @return 16进制签名串
	 */
	public static String sign(String content) {
		// With the fixed "UTF-8" charset the platform-default branch in getContentBytes is never
		// taken here.
		byte[] data = getContentBytes(content, "UTF-8");
		try {
			MessageDigest digest = MessageDigest
					.getInstance("MD5");
			data = digest.digest(data);
			// The 16-byte digest is returned as hex.
			return Hex.encodeHexString(data);
		} catch (NoSuchAlgorithmException e) {
			// NoSuchAlgorithmException becomes an unchecked IllegalArgumentException, so callers
			// need no checked handling.
			throw new IllegalArgumentException(e);
		}
	}

	private static byte[] getContentBytes(String content, String charset) {
		if (charset == null || "".equals(charset)) {
			return content.getBytes();
		}
		try {
			return content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(
					"MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
		}
	}
}
