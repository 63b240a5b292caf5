/*
 * Supplies the close-button and checkbox labels for the checkbox consent dialog, each read from
 * metadata with a fixed Japanese fallback when the value is missing or empty.
 */
package jp.melviria.tracking.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ChecBoxItem extends AbstractItem {
    public ChecBoxItem(Context context) throws PackageManager.NameNotFoundException {
        super(context);
    }

    public final String getPositiveButtonName() {
        String result = MetaDataProxy.getString(getContext(), MetaData.alertButtonClose);
        if (result == null || result.equals("")) {
            result = "閉じる";
        }
        return result;
    }

    public final String getDenySelection() {
        // The checkbox label falls back to a Japanese phrase saying the IMEI will not be sent.
        String result = MetaDataProxy.getString(getContext(), MetaData.alertDenySelection);
        if (result == null || result.equals("")) {
            result = "IMEIを送信しない";
        }
        return result;
    }
}
