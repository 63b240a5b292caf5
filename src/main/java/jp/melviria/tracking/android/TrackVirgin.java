package jp.melviria.tracking.android;

import android.content.Context;

/**
 * Adds the force setting to Virgin: the browser opens on every track, not only on a matching
 * referrer.
 */
public class TrackVirgin extends Virgin {

	/**
	 * The browser setting asks for the browser to open on every track.
	 */
	public static boolean isOpenBlowserByFoce(final Context context) {
		return equalsOfBlowser(context, Browser.force);
	}

	/**
	 * Opens the browser without the 120 s throttle.
	 */
	public final void openBrowserByForce(final Context context, final BrowserInterceptor interceptor) {
		openBrowserVirgin(context, interceptor);
	}
}
