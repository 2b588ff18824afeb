/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters. Login
 * uses it on phone plus password.
 */
package com.zalnolin.yinyuehui.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public static String getMd5Value(String sSecret) {
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] b = bmd5.digest();// 摘要
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so -1 becomes 255, and values below 16 get a leading zero, for
				// example 10 becomes 0a.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16) // 小于16的 前面补零
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();// 32位十六进制串
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

}
