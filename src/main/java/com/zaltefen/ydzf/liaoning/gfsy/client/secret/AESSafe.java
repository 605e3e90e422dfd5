/*
 * Encrypts text with AES for transport. Any failure, such as a key whose UTF-8 bytes are not 16,
 * 24 or 32 long, returns null instead of throwing.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.secret;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESSafe {

	/**
	 * AES/ECB/PKCS5Padding加密，密钥为key的UTF-8字节，返回Base64文本
	 */
	public static String encrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
