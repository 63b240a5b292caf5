package jp.melviria.tracking.android;

/**
 * The manifest's browser setting (MetaData.browser): referrer opens the browser on a matching
 * install referrer, force opens it on every track.
 */
public enum Browser {
	/**
	 * Matched against the setting ignoring case, so "FORCE" also selects force.
	 */
	referrer, force
}
