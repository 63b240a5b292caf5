package jp.melviria.tracking.android.permission;

import android.app.Activity;
import android.content.Context;

import jp.melviria.tracking.android.BrowserInterceptor;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * Sending is allowed unless the user refused it in a consent dialog ("sendData" stored false).
 */
public class PermissionProxy {
    private Context context;

    public static PermissionProxy getStatus(Context context) {
        PermissionProxy permission = new PermissionProxy();
        permission.context = context;
        return permission;
    }

    public boolean isSend() {
        // Defaults to true: with no stored answer, sending is allowed.
        return MetaDataProxy.getPreferences(context).getBoolean("sendData", true);
    }

    /**
     * Shows the dialog of that type; it shows only while it is due.
     */
    public void setup(DialogType type, Activity activity, BrowserInterceptor interceptor) {
        // equals is called on checkBox, so a null type falls back to ButtonDialog instead of
        // throwing.
        AbstractDialog dialog = DialogType.checkBox.equals(type) ? new ChecBoxDialog() : new ButtonDialog();
        dialog.show(activity, interceptor);
    }

    /**
     * Makes the dialog due again and shows it.
     */
    public void repair(DialogType type, Activity activity, BrowserInterceptor interceptor) {
        // commit writes before returning, so the dialog already sees the flag when setup shows it.
        MetaDataProxy.getPreferences(activity).edit().putBoolean("showedDialog", true).commit();
        setup(type, activity, interceptor);
    }
}
