/*
 * Checks AdStoreConnector using the app, server, await and browser members inherited from
 * TrackingHost. track sends a track request and may open the transfer URL in a browser. event and
 * the course calls send their codes, and order sends a serialized detail. getBrowserUrl builds the
 * transfer URL. Opening the browser is gated by BROWSER_OPEN_TIME in the MetaDataProxy preferences
 * with a 120-second window, unless the browser meta-data is force.
 */
package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Date;
import java.util.Map;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStoreConnectorTest extends TrackingHost {

    /**
     * The expected URL when no RedirectUrl is set: the local server's transfer path with the
     * SAMPLE access code and this device's id.
     */
    private String transferUrl() {
        return "http://127.0.0.1:8080/transfer?accessCode=SAMPLE&deviceId=" + AdStoreDevice.getId(app);
    }

    @Test
    public void trackOpensTheBrowserAtMostOnceIn120Seconds() throws Exception {
        AdStoreConnector.track(app);
        Map<String, String> values = await("track").values;
        assertEquals("SAMPLE", values.get("accessCode"));
        assertEquals(AdStoreDevice.getId(app), values.get("deviceId"));
        Intent opened = browser(5000);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(transferUrl(), opened.getDataString());

        // A second track inside the window still sends its request but opens no browser, leaving
        // two requests on the server.
        AdStoreConnector.track(app);
        assertNull(browser(1000));
        assertEquals(2, server.getRequests().size());

        // Moving the last open time 121 seconds back puts it outside the 120-second window, so the
        // next track opens again. The lambda's return value becomes the opened URL.
        MetaDataProxy.getPreferences(app).edit()
                .putLong(AdStoreConnector.BROWSER_OPEN_TIME, new Date().getTime() - 121 * 1000).commit();
        AdStoreConnector.track(app, url -> url + "&via=app");
        opened = browser(5000);
        assertEquals(transferUrl() + "&via=app", opened.getDataString());
    }

    @Test
    public void forcedBrowserOpensWhateverTheTimeAndFailedTrackOpensNothing() throws Exception {
        // The open time is set to now, which would block a normal open; browser=force opens
        // anyway.
        MetaDataProxy.getPreferences(app).edit().putLong(AdStoreConnector.BROWSER_OPEN_TIME, new Date().getTime())
                .commit();
        MetaDataProxy.putString(app, MetaData.browser, "force");
        AdStoreConnector.track(app);
        Intent opened = browser(5000);
        await("track");
        assertEquals(transferUrl(), opened.getDataString());

        MetaDataProxy.putString(app, MetaData.browser, "referrer");
        MetaDataProxy.getPreferences(app).edit().remove(AdStoreConnector.BROWSER_OPEN_TIME).commit();
        // With the server stopped the track request fails, and no browser opens even though
        // BROWSER_OPEN_TIME has been cleared.
        server.stop();
        AdStoreConnector.track(app);
        assertNull(browser(1500));
    }

    @Test
    public void eventsCoursesAndOrdersReachTheServer() throws Exception {
        AdStoreConnector.event(app, "launch");
        Map<String, String> launch = await("event").values;
        assertEquals("launch", launch.get("eventCode"));
        // The one-argument event omits memberId entirely instead of sending it empty.
        assertTrue(!launch.containsKey("memberId"));
        AdStoreConnector.event(app, "buy", "m2");
        Map<String, String> buy = await("event").values;
        assertEquals("buy", buy.get("eventCode"));
        assertEquals("m2", buy.get("memberId"));
        AdStoreConnector.addCourse(app, "c1", "m1");
        assertEquals("c1", await("addCourse").values.get("courseCode"));
        AdStoreConnector.changeCourse(app, "c2", "m1");
        assertEquals("c2", await("changeCourse").values.get("courseCode"));
        AdStoreConnector.removeCourse(app, "c3", "m1");
        Map<String, String> removed = await("removeCourse").values;
        assertEquals("c3", removed.get("courseCode"));
        assertEquals("m1", removed.get("memberId"));
        assertEquals("SAMPLE", removed.get("accessCode"));

        AdStoreOrderDetail detail = new AdStoreOrderDetail();
        detail.add("A1", "Pen, blue", 100.0, 2);
        detail.add("B2", "Ink", 50.0, 1);
        // Each item is serialized as {code,name,price,quantity,subtotal}. The comma in "Pen, blue"
        // is removed, and the subtotal is price times quantity: 100.0 × 2 = 200.0.
        AdStoreConnector.order(app, "o1", 250, "m1", detail);
        Map<String, String> order = await("order").values;
        assertEquals("o1", order.get("orderId"));
        assertEquals("250", order.get("total"));
        assertEquals("{A1,Pen blue,100.0,2,200.0}{B2,Ink,50.0,1,50.0}", order.get("detail"));
    }

    @Test
    public void browserUrlIsTheTransferUrlWithItsParameters() {
        assertEquals(transferUrl(), AdStoreConnector.getBrowserUrl(app));
        assertEquals("intercepted", AdStoreConnector.getBrowserUrl(app, url -> "intercepted"));
        // When RedirectUrl already has a query, accessCode and deviceId are appended after an &.
        MetaDataProxy.putString(app, MetaData.RedirectUrl, "https://example.com/t?x=1");
        assertEquals("https://example.com/t?x=1&accessCode=SAMPLE&deviceId=" + AdStoreDevice.getId(app),
                AdStoreConnector.getBrowserUrl(app));
    }
}
