/*
 * Debug and info lines stay off until setup finds FLAG_DEBUGGABLE on the application, because
 * debuggable starts false. Warn and error always go to android.util.Log.
 */
package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logger: debug and info lines only for a debuggable app; warnings and errors always.
 */
public final class Logger {

	private static boolean debuggable = false;

	private Logger() {
	}

	public static void setup(final Context context) {
		// Each call overwrites the flag, so the context passed last decides.
		debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void debug(final String tag, final String message) {
		if (debuggable)
			Log.d(tag, message);
	}

	public static void info(final String tag, final String message) {
		if (debuggable)
			Log.i(tag, message);
	}

	public static void warn(final String tag, final String message) {
		Log.w(tag, message);
	}

	public static void error(final String tag, final String message, final Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
