package jp.melviria.tracking.android.permission;

/**
 * The consent dialog to show: button for ButtonDialog, checkBox for ChecBoxDialog.
 */
public enum DialogType {
    /**
     * Any value other than checkBox, null included, gives ButtonDialog.
     */
    button, checkBox
}
