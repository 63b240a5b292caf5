package jp.melviria.tracking.android.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamSupport {
	
	private StreamSupport() {
	}
	
	/**
	 * Reads the whole stream as UTF-8 text, one newline after each line.
	 * 
	 * @return
	 */
	public static String toString(final InputStream input) {
		final StringBuffer text = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append("\n");
			}
		} catch (Exception exp) {
			throw new RuntimeException(exp);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException exp) {
					throw new RuntimeException(exp);
				}
			}
		}
		return text.toString();
	}
}
