/*
 * Encrypts text into a single Base64 line with a key derived from any text; the one static method
 * holds no state between calls.
 */
package com.welvazo.paymentapi.utilities;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {

	/**
	 * Encrypts text with AES-128/CBC. The key may be any text: the AES key is the first 16 bytes
	 * of its SHA-256. A fresh random IV goes in front of the cipher text, and the whole is
	 * returned as Base64 on one line, which fits in a QR code.
	 */
	public static String encrypt(String text, String key) throws Exception {
		// UTF-8 on both the key and the text makes the same inputs give the same AES key and bytes
		// on every device.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");

		byte[] iv = new byte[16];
		// A new IV on every call makes two encryptions of the same text differ, so whoever
		// decrypts must take the first 16 bytes back out as the IV.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));

		// Example: a 5-byte text pads to one 16-byte block, so result is 16 + 16 = 32 bytes and
		// the Base64 string has 44 characters; a 16-byte text gains a full padding block and gives
		// 48 bytes.
		byte[] result = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}
}
