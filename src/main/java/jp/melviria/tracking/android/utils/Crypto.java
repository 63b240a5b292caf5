package jp.melviria.tracking.android.utils;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {

	/**
	 * AES
	 */
	private static final String AES_KEY = "YOUR_AES_KEY_16B";

	private Crypto() {
	}

	/**
	 * @param algorithm
	 * @param value
	 * @return
	 */
	private static String encrypt(final Algorithm algorithm, final String value) {
		final byte[] bytes = value.getBytes();

		final MessageDigest md;
		try {
			md = MessageDigest.getInstance(algorithm.name());
			md.update(bytes);
		} catch (final NoSuchAlgorithmException exp) {
			throw new RuntimeException(exp);
		}
		return hashByte2String(md.digest());
	}

	/**
	 * @param algorithm
	 * @param key
	 * @param value
	 * @return
	 */
	private static byte[] encrypt(final Algorithm algorithm, final String key, final String value) {
		try {
			// KEY
			final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), algorithm.name());
			final Cipher cipher = Cipher.getInstance(algorithm.name());
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return cipher.doFinal(value.getBytes());
		} catch (final Exception exp) {
			throw new RuntimeException(exp);
		}
	}

	/**
	 * AES
	 *
	 * @param value
	 * @return
	 */
	public static byte[] encryptAes(final String value) {
		if (value == null || value.length() == 0)
			return null;
		return encrypt(Algorithm.AES, AES_KEY, value);
	}

	/**
	 * Base64
	 *
	 * @param value
	 * @return
	 */
	public static String encryptAesWithBase64(final String value) {
		// AES
		final byte[] result = encryptAes(value);
		if (result == null)
			return null;
		return Base64.encode(result);
	}

	/**
	 * @param value
	 * @return
	 */
	public static String encryptMd5(final String value) {
		if (value == null || value.length() == 0)
			return null;
		return encrypt(Algorithm.MD5, value);
	}

	/**
	 * SHA
	 *
	 * @param value
	 * @return
	 */
	public static String encryptSha(final String value) {
		// NULL
		if (value == null || value.length() == 0)
			return null;
		return encrypt(Algorithm.SHA, value);
	}

	/**
	 * Hash2String
	 *
	 * @param hash
	 * @return
	 */
	private static String hashByte2String(final byte hash[]) {
		// Bytes below this value get a leading zero
		final int min_length = UniWebViewCustomViewActivitya.B;
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			if ((hash[i] & 0xff) < min_length) {
				sb.append("0" + Integer.toHexString((0xFF & hash[i])));
			} else {
				sb.append(Integer.toHexString(0xFF & hash[i]));
			}
		}
		return sb.toString();
	}

	public enum Algorithm {
		MD5, SHA, AES
	}
}
