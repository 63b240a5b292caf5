/*
 * Calls UnityConnector's static methods as the Unity side would. It checks that each call's values
 * reach the TrackingHost server, and that track also opens a browser at the given URL with
 * accessCode and deviceId appended.
 */
package jp.melviria.tracking.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import java.util.Map;

import jp.melviria.tracking.android.TrackingHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityConnectorTest extends TrackingHost {

    @Test
    public void unityCallsStoreTheirAccessCodeAndReachTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a fixed ANDROID_ID and the "androidId" setting passed to init (third argument
        // "false"), getDeviceId returns the raw value, so the expected URLs below can be written
        // out literally.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        UnityConnector.init(activity, "androidId", "false");
        assertEquals("a1b2c3", UnityConnector.getDeviceId(activity));

        UnityConnector.track(activity, "AC1", "http://127.0.0.1:8080/unity");
        assertEquals("AC1", await("track").values.get("accessCode"));
        // The browser is started asynchronously, so browser() polls the started activities for up
        // to five seconds.
        Intent opened = browser(5000);
        assertEquals("http://127.0.0.1:8080/unity?accessCode=AC1&deviceId=a1b2c3", opened.getDataString());

        UnityConnector.event(activity, "AC2", "launch");
        Map<String, String> event = await("event").values;
        assertEquals("AC2", event.get("accessCode"));
        assertEquals("launch", event.get("eventCode"));
        UnityConnector.event(activity, "AC3", "buy", "m1");
        assertEquals("m1", await("event").values.get("memberId"));
        UnityConnector.addCourse(activity, "AC4", "c1", "Course one");
        Map<String, String> added = await("addCourse").values;
        assertEquals("AC4", added.get("accessCode"));
        assertEquals("c1", added.get("courseCode"));
        // addCourse's fourth argument is sent under the memberId key.
        assertEquals("Course one", added.get("memberId"));
        UnityConnector.changeCourse(activity, "AC5", "c2", "Course two");
        assertEquals("AC5", await("changeCourse").values.get("accessCode"));
        UnityConnector.removeCourse(activity, "AC6", "c3", "Course three");
        assertEquals("c3", await("removeCourse").values.get("courseCode"));

        // Only the suffix is checked, because no base URL is given here.
        assertTrue(UnityConnector.getBrowserUrl(activity, "AC7").endsWith("?accessCode=AC7&deviceId=a1b2c3"));
    }
}
