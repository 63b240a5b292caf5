/*
 * Maps each setting to the manifest meta-data key it is read under, which getText returns. Callers
 * pass the constant itself to MetaDataProxy, and Virgin uses getText in its warning text. Constant
 * names are used as they stand; Browser values are compared with the browser setting ignoring
 * case.
 */
package jp.melviria.tracking.android.code;

/**
 * AndroidManifest meta-data names
 */
public enum MetaData {
	ServerUrl("ADSTORE_SERVER_URL"),
	AccessCode("ADSTORE_ACCESS_CODE"),
	RedirectUrl("ADSTORE_REDIRECT_URL"),
	browser("ADSTORE_BROWSER"),
	referrer("ADSTORE_REFERRER"),
	AsoManager("ADSTORE_ASO_MANAGER"),
	AsoManagerPackage("ADSTORE_ASO_MANAGER_PACKAGE"),
	deviceId("ADSTORE_DEVICE_ID"),
	hash("ADSTORE_HASH"),
	alertTitle("ADSTORE_ALERT_TITLE"),
	alertDescription("ADSTORE_ALERT_DESCRIPTION"),
	alertButtonYes("ADSTORE_ALERT_BUTTON_YES"),
	alertButtonNo("ADSTORE_ALERT_BUTTON_NO"),
	alertButtonClose("ADSTORE_ALERT_BUTTON_CLOSE"),
	alertDenySelection("ADSTORE_ALERT_DENY_SELECTION");

	private String text = null;

	/**
	 * @param text
	 */
	private MetaData(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
