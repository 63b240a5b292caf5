/*
 * Asks the user, through a two-button alert, whether the device ID may be sent, and stores the
 * answer in the metadata preferences. The dialog is built only when Status reports it should be
 * shown. The positive button enables sending and immediately runs AdStoreConnector.track with the
 * given interceptor, while the negative button disables sending. Both buttons write showedDialog
 * as false.
 */
package jp.melviria.tracking.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.BrowserInterceptor;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ButtonDialog extends AbstractDialog {
    @Override
    public final void show(Activity activity, BrowserInterceptor adstoreInterceptor) {
        final float TEXT_SIZE = 17f;
        // Left and right padding come from an external constant; top and bottom padding are fixed
        // at 1 pixel.
        final int PADDING = UniWebViewCustomViewActivitya.C;

        try {
            // The application context outlives the activity, and it is what the click listeners
            // capture for preferences and tracking.
            final Context context = activity.getApplicationContext();
            final SharedPreferences sp = MetaDataProxy.getPreferences(context);
            Status status = Status.getInstance(context);
            // Returning here leaves the preferences untouched and shows nothing.
            if (!status.isShowDialog()) {
                return;
            }

            final ButtonItem item = new ButtonItem(context);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(item.getTitle());

            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(activity);
            textView.setText(item.getDescription());
            textView.setTextSize(TEXT_SIZE);
            textView.setPadding(PADDING, 1, PADDING, 1);
            textView.setTextColor(Color.WHITE);
            layout.addView(textView);
            alertDialog.setView(layout);

            alertDialog.setPositiveButton(item.getPositiveButtonName(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ユーザー設定をfalseに
                            sp.edit().putBoolean("showedDialog", false).commit();
                            // 端末IDの送信をtrueに
                            sp.edit().putBoolean("sendData", true).commit();
                            // Both commit calls have written synchronously before tracking starts
                            // here.
                            AdStoreConnector.track(context, adstoreInterceptor);
                        }
                    });

            alertDialog.setNegativeButton(item.getNegativeButtonName(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ユーザー設定をfalseに
                            sp.edit().putBoolean("showedDialog", false).commit();
                            // 端末IDの送信をfalseに
                            sp.edit().putBoolean("sendData", false).commit();
                        }
                    });

            // show must come after both buttons are set, because the builder only applies what was
            // set before it creates the dialog.
            alertDialog.show();
        } catch (PackageManager.NameNotFoundException e) {
            // The item constructor can throw NameNotFoundException; it is only printed, and no
            // dialog appears.
            e.printStackTrace();
        }
    }
}
