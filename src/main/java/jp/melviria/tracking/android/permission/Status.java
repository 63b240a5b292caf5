package jp.melviria.tracking.android.permission;

import android.content.Context;
import android.content.SharedPreferences;

import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * The consent dialog is due until the user has answered it ("showedDialog" stored false).
 */
public final class Status {
    private final SharedPreferences sp;

    private Status(Context context) {
        // The preferences are fetched once. Each getInstance makes a new Status.
        sp = MetaDataProxy.getPreferences(context);
    }

    public static Status getInstance(Context context) {
        return new Status(context);
    }

    public boolean isShowDialog() {
        // Defaults to true, so the dialog is due until something stores false.
        return sp.getBoolean("showedDialog", true);
    }
}
