/*
 * Supplies the labels for the two-button consent dialog, reading each one from metadata through
 * the context held by AbstractItem.
 */
package jp.melviria.tracking.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ButtonItem extends AbstractItem {
    public ButtonItem(Context context) throws PackageManager.NameNotFoundException {
        super(context);
    }

    public final String getPositiveButtonName() {
        String result = MetaDataProxy.getString(getContext(), MetaData.alertButtonYes);
        // A missing or empty metadata value falls back to a fixed label: OK here, and NG for the
        // negative button.
        if (result == null || result.equals("")) {
            result = "OK";
        }
        return result;
    }

    public final String getNegativeButtonName() {
        String result = MetaDataProxy.getString(getContext(), MetaData.alertButtonNo);
        if (result == null || result.equals("")) {
            result = "NG";
        }
        return result;
    }
}
