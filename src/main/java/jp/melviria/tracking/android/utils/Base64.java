/*
 * Encodes bytes as standard Base64 on a single line, since NO_WRAP keeps line breaks out.
 */
package jp.melviria.tracking.android.utils;

/**
 * Base64
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(final byte[] value) {
		return android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP);
	}
}
