/*
 * Robolectric tests of the consent dialog that AdStoreConnector.setupPermission shows, in its
 * button form and its checkbox form. The answer is read back as the "sendData" preference through
 * MetaDataProxy. A refusal must keep event and track calls from reaching the TrackingHost server,
 * and repairPermission must show the dialog again so that consent can still be given, after which
 * a track request arrives.
 */
package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.melviria.tracking.android.permission.DialogType;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends TrackingHost {

    /**
     * Asserts that the latest dialog is showing with the fixed title and notice text as the
     * layout's first child, then returns it so the caller can press its buttons.
     */
    private AlertDialog shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("NsPlugin", shadowOf(dialog).getTitle().toString());
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        assertEquals("広告の効果測定のため、端末IDを送信します。", ((TextView) layout.getChildAt(0)).getText().toString());
        return dialog;
    }

    /**
     * Button handlers may post work to the main looper, so idle() drains it before the caller
     * asserts on the stored answer.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * The default is true, so a preference that was never written counts as consent.
     */
    private boolean sendData() {
        return MetaDataProxy.getPreferences(app).getBoolean("sendData", true);
    }

    @Test
    public void buttonDialogDecidesWhetherAnythingIsSent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdStoreConnector.setupPermission(DialogType.button, activity);
        AlertDialog dialog = shown();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("NG", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(sendData());

        AdStoreConnector.event(app, "launch");
        AdStoreConnector.track(app);
        // An absent request cannot be awaited, so the test gives any background sending half a
        // second before it checks that the server received nothing.
        Thread.sleep(500);
        assertTrue(server.getRequests().isEmpty());

        AdStoreConnector.setupPermission(DialogType.button, activity);
        // A second setupPermission after an answer opens no new dialog: the latest dialog is still
        // the one already answered.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        AdStoreConnector.repairPermission(DialogType.button, activity);
        click(shown(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(sendData());
        // A track request reaches the server after consent without the test calling track again.
        await("track");
    }

    @Test
    public void checkBoxDialogRefusesWhenChecked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdStoreConnector.setupPermission(DialogType.checkBox, activity);
        AlertDialog dialog = shown();
        // The checkbox is the layout's second child, after the notice TextView. Its label says the
        // IMEI is not sent.
        CheckBox deny = (CheckBox) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
        assertEquals("IMEIを送信しない", deny.getText().toString());
        assertEquals("閉じる", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        deny.performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(sendData());
        // Closing the checkbox dialog dismisses it, whatever the box's state.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        AdStoreConnector.repairPermission(DialogType.checkBox, activity);
        click(shown(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(sendData());
        await("track");
    }
}
