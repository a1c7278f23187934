package cn.com.zenmevex.cloud.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding. The 16-byte key is the MD5 digest of the key text's UTF-8 bytes; the
 * cipher text travels as Base64 without line breaks.
 */
public class AES {

	public static String encryptString1(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
			byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when the text is not Base64 or does not decrypt with this key.
	 */
	public static String decryptString1(String cipherText, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
			byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec keyOf(String key) throws Exception {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(raw, "AES");
	}
}
