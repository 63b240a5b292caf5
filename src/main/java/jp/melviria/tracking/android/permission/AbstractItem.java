/*
 * Supplies a consent dialog's title and text. The app label is read once, in the constructor,
 * which passes on NameNotFoundException. Each getter reads its metadata value on every call and
 * falls back when that value is null or empty: the title falls back to the label, and the
 * description to a fixed Japanese notice.
 */
package jp.melviria.tracking.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * Title and text of a consent dialog, with defaults when the metadata value is missing: the app's
 * label as the title.
 */
public abstract class AbstractItem {
    private final Context context;
    private final String label;

    public AbstractItem(Context context) throws PackageManager.NameNotFoundException {
        this.context = context;
        PackageManager pm = context.getPackageManager();
        this.label = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
    }

    public final Context getContext() {
        return context;
    }

    public final String getTitle() {
        String result = MetaDataProxy.getString(context, MetaData.alertTitle);
        // An empty string counts as missing, just like null.
        if (result == null || result.equals("")) {
            result = label;
        }
        return result;
    }

    public final String getDescription() {
        String result = MetaDataProxy.getString(context, MetaData.alertDescription);
        if (result == null || result.equals("")) {
            result = "広告の効果測定のため、端末IDを送信します。";
        }
        return result;
    }
}
