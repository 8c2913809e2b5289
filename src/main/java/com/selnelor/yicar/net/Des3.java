/*
 * Encrypts and decrypts text with triple DES in ECB mode with PKCS5 padding, carrying the cipher
 * text as Base64. Both directions derive the same 24-byte key from the text key through secretKey.
 */
package com.selnelor.yicar.net;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 停车服务接口的3DES加解密：密文用Base64表示
 */
public class Des3 {
	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	/**
	 * 加密并Base64、URL编码，可直接拼在查询参数里
	 */
	public static String encryptBaseUrl(String plainText, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
		// Base64 can contain +, / and =, so the result is also URL-encoded.
		return URLEncoder.encode(Base64.getEncoder().encodeToString(encrypted), "UTF-8");
	}

	/**
	 * 解密Base64密文
	 */
	public static String decode(String encryptText, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		// Expects plain Base64, not the URL-encoded form; trim drops surrounding whitespace first.
		byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptText.trim()));
		return new String(decrypted, "UTF-8");
	}

	/**
	 * 密钥不足24字节：取其MD5的16字节，再补上前8字节，得到3DES的24字节密钥
	 */
	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		byte[] keyBytes = Arrays.copyOf(md5, 24);
		// Bytes 16 to 23 repeat digest bytes 0 to 7, so the first and third DES keys are equal.
		System.arraycopy(md5, 0, keyBytes, 16, 8);
		return new SecretKeySpec(keyBytes, "DESede");
	}
}
