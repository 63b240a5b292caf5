/*
 * URL-encodes and decodes in UTF-8 with the java.net form codec, so a space becomes "+". Every
 * Java platform supports UTF-8, so the checked exception is rethrown unchecked rather than
 * declared.
 */
package jp.melviria.tracking.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding (UTF-8)
 */
public final class Encoder {

	private static final String CHARSET = "UTF-8";

	private Encoder() {
	}

	public static String encode(final String value) {
		try {
			return URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException exp) {
			throw new RuntimeException(exp);
		}
	}

	public static String decode(final String value) {
		try {
			return URLDecoder.decode(value, CHARSET);
		} catch (UnsupportedEncodingException exp) {
			throw new RuntimeException(exp);
		}
	}
}
