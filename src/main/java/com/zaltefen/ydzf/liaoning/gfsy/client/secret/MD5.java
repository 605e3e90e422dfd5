/*
 * Hashes text to a 32-character lowercase hex MD5 string, and returns null on failure.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.secret;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 文本UTF-8字节的MD5摘要，小写十六进制
	 */
	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff lifts a negative byte into 0..255, so -1 prints as ff rather
				// than a sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
