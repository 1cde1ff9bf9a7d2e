/*
 * Reads the app's own signing certificate through PackageManager and reports facts about it.
 * getSignInfo hashes the first signature's bytes with a named MessageDigest algorithm and turns
 * the digest into uppercase hex through toHexString and byte2hex. getSignInfoSIGNALGNAME parses
 * the same bytes as an X.509 certificate and reports its signature algorithm and subject. Both
 * catch every exception, print it, and fall back to an empty result.
 */
package com.ixnevio.gamecenter.utl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 
 * @Description: 获取签名相关类
 */
public class SignUtil {

	/**
	 * 获取签名的摘要信息
	 * 
	 * @param algorithm
	 *            算法名
	 */
	public static String getSignInfo(Context context, String algorithm) {
		try {
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pakageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signNatures = pakageInfo.signatures;
			// Only the first signature is used; others are ignored.
			Signature s = signNatures[0];
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(s.toByteArray());
			// An unknown algorithm name or a missing package ends in the catch, so callers get ""
			// instead of an exception.
			return toHexString(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取签名的SIGALGNAME信息
	 */
	public static String getSignInfoSIGNALGNAME(Context context) {
		StringBuffer sb = new StringBuffer();
		try {
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pakageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signNatures = pakageInfo.signatures;
			Signature s = signNatures[0];
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// 生成证书
			ByteArrayInputStream byt = new ByteArrayInputStream(s.toByteArray());
			// The result is a line-broken text such as "\n sigAlgName = …\n subjectDN = …", or ""
			// if parsing fails before the appends.
			X509Certificate cert = (X509Certificate) cf.generateCertificate(byt);
			String sigalgname = cert.getSigAlgName();
			String subjectdn = cert.getSubjectDN().toString();
			sb.append("\n sigAlgName = " + sigalgname);
			sb.append("\n subjectDN = " + subjectdn);
			byt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * byte转换成2位的16进制的数字
	 */
	private static void byte2hex(byte b, StringBuffer sb) {
		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		// Masking before the shift keeps a negative byte from giving a negative index: for b = -1
		// (0xFF), (0xFF & 0xF0) >> 4 = 15 and 0xFF & 0x0F = 15, giving "FF"; 0x3A gives "3A".
		char high = Digit[(b & 0xf0) >> 4];
		char lower = Digit[b & 0x0f];
		sb.append(high);
		sb.append(lower);
	}

	/**
	 * byte数组转换为16进制的数字串
	 */
	private static String toHexString(byte[] b) {
		// Every byte becomes two uppercase hex characters, so a 16-byte digest yields 32
		// characters.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			byte2hex(b[i], sb);
		}
		return sb.toString();
	}
}
