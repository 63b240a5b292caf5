package jp.melviria.tracking.android;

/**
 * Handed in by the app: it is given the browser URL before the browser opens, and gives back the
 * URL to open.
 */
public interface BrowserInterceptor {
	/**
	 * Returning null stops the browser from opening. Only a warning is logged.
	 */
	String intercept(String url);
}
