/*
 * name is the prefix of this library's log tags, as in Rest and Virgin; preference holds a
 * preferences name.
 */
package jp.melviria.tracking.android.bland;

/**
 * Service
 */
public enum Service {
	name("AdStore"), preference("jp.melviria.tracking.android.AdStore");

	private String text = null;

	/**
	 * @param text
	 */
	private Service(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
