/*
 * Variant of the consent dialog that shows a message, a deny checkbox and a single close button
 * instead of yes and no buttons. The checkbox listener copies its state into the selection field,
 * and the button reads that field when pressed. Checked turns device-ID sending off; unchecked
 * turns it on and runs AdStoreConnector.track. Nothing happens when Status says the dialog should
 * not be shown.
 */
package jp.melviria.tracking.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.BrowserInterceptor;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ChecBoxDialog extends AbstractDialog {
    /**
     * Instance state shared between the checkbox listener and the close button; it keeps its last
     * value if show is called again on the same object.
     */
    private boolean selection = false;

    public final void show(Activity activity, BrowserInterceptor adstoreInterceptor) {
        final float TEXT_SIZE = 17f;
        final int PADDING = UniWebViewCustomViewActivitya.C;
        // The checkbox label is drawn slightly smaller than the message text.
        final float CHECK_TEXT_SIZE = 16f;

        try {
            final Context context = activity.getApplicationContext();
            final SharedPreferences sp = MetaDataProxy.getPreferences(context);
            Status status = Status.getInstance(context);
            if (!status.isShowDialog()) {
                return;
            }

            final ChecBoxItem item = new ChecBoxItem(context);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(item.getTitle());

            // ダイアログ構成（メッセージ＋チェックボックス）
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(activity);
            textView.setText(item.getDescription());
            textView.setTextSize(TEXT_SIZE);
            textView.setPadding(PADDING, 1, PADDING, 1);
            textView.setTextColor(Color.WHITE);

            CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(item.getDenySelection());
            checkBox.setTextSize(CHECK_TEXT_SIZE);
            checkBox.setTextColor(Color.WHITE);
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updated on every toggle, so the button sees the box's final state rather
                    // than its state when the dialog opened.
                    selection = isChecked;
                }
            });
            layout.addView(textView);
            layout.addView(checkBox);
            alertDialog.setView(layout);

            alertDialog.setPositiveButton(item.getPositiveButtonName(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.debug("DenySelection", String.valueOf(selection));
                            // ユーザー設定をfalseに
                            sp.edit().putBoolean("showedDialog", false).commit();
                            // A checked box means the user refuses sending, so tracking is
                            // skipped; since the box starts unchecked, closing without touching it
                            // enables sending.
                            if (selection) {
                                // 端末IDの送信をfalseに
                                sp.edit().putBoolean("sendData", false).commit();
                            } else {
                                // 端末IDの送信をtrueに
                                sp.edit().putBoolean("sendData", true).commit();
                                AdStoreConnector.track(context, adstoreInterceptor);
                            }
                        }
                    });

            // Dismissing the dialog without pressing the button writes no preferences, because
            // only the positive button has a listener.
            alertDialog.show();
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException, which the item constructor can throw, is printed and the
            // dialog is skipped.
            e.printStackTrace();
        }
    }
}
