package jp.melviria.tracking.android.code;

/**
 * CV Key Type
 */
public enum CvKeyType {
	/**
	 * The only key type. Its enum name is the text used.
	 */
	clickKey
}
