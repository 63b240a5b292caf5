/*
 * Feeds INSTALL_REFERRER intents straight into AdStoreInstallReceiver.onReceive and checks what it
 * stores, sends to the server and opens. A referrer ending in a mark between encoded # signs has
 * the mark split off and stored under MARK. The referrer adstore_sample, with the ASO manager
 * active, opens the transfer URL in that package's launcher activity. A referrer starting with
 * LINE_ sends a nonclickInstall request, and a missing referrer does nothing.
 */
package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStoreInstallReceiverTest extends TrackingHost {

    /**
     * A null referrer leaves the extra out entirely instead of putting a null value.
     */
    private void receive(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) intent.putExtra("referrer", referrer);
        new AdStoreInstallReceiver().onReceive(app, intent);
    }

    @Test
    public void referrerWithMarkIsStoredAndTheMarkSent() throws Exception {
        // The mark sits between two %23 (encoded #) at the end. It is removed from the stored
        // referrer, and the rest stays percent-encoded.
        receive("utm_source%3Dads%23MK1%23");
        assertEquals("utm_source%3Dads", AdStoreInstallReceiver.getReferrer(app));
        assertEquals("MK1", MetaDataProxy.getPreferences(app).getString(AdStoreInstallReceiver.MARK, null));
        Map<String, String> sent = await("referrer").values;
        assertEquals("MK1", sent.get("mark"));
        assertEquals("utm_source%3Dads", sent.get("referrer"));
        assertEquals("SAMPLE", sent.get("accessCode"));
        assertEquals(AdStoreDevice.getId(app), sent.get("deviceId"));
        // browser(0) returning null shows that this referrer opened nothing.
        assertNull(browser(0));
    }

    @Test
    public void matchingReferrerOpensTheBrowserAndTheAsoManager() throws Exception {
        MetaDataProxy.putString(app, MetaData.AsoManager, "active");
        MetaDataProxy.putString(app, MetaData.AsoManagerPackage, "com.example.aso");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.aso");
        ResolveInfo aso = new ResolveInfo();
        aso.activityInfo = new ActivityInfo();
        aso.activityInfo.packageName = "com.example.aso";
        aso.activityInfo.name = "com.example.aso.Main";
        // Registers a launcher activity for com.example.aso so the receiver can resolve it and
        // target it with the transfer URL.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, aso);

        receive("adstore_sample");
        assertEquals("com.example.aso.Main", browser(0).getComponent().getClassName());
        assertTrue(browser(0).getDataString().startsWith("http://127.0.0.1:8080/transfer?accessCode=SAMPLE"));
        assertTrue(MetaDataProxy.getPreferences(app).getLong("BrowserOpenTime", 0) > 0);
    }

    @Test
    public void lineReferrerSendsNonclickInstall() throws Exception {
        // The referrer is read by its underscore-separated parts. The trailing key-1 becomes
        // cvKeyValue, and the 13-digit number is taken as epoch milliseconds and formatted as
        // yyyyMMddHHmmssSSS for clickTime. The whole string is sent as publisherKey.
        String line = "LINE_0123456789abcdef0123456789ABCDEF_1700000000000_key-1";
        receive(line);
        Map<String, String> sent = await("nonclickInstall").values;
        assertEquals(line, sent.get("publisherKey"));
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(1700000000000L)), sent.get("clickTime"));
        assertEquals("clickKey", sent.get("cvKeyType"));
        assertEquals("key-1", sent.get("cvKeyValue"));
    }

    @Test
    public void noReferrerDoesNothing() throws Exception {
        receive(null);
        // The pause gives any background request time to reach the server before the test checks
        // that none did.
        Thread.sleep(300);
        assertNull(AdStoreInstallReceiver.getReferrer(app));
        assertTrue(server.getRequests().isEmpty());
    }
}
