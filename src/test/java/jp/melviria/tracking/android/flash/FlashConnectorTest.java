/*
 * Drives the AIR extension the way the AIR runtime would. FlashConnector.createContext gives a
 * context; its function map is looked up by name and each function is called with FREObject
 * arguments built from plain Java values. The test checks that exactly nine names are registered.
 * It checks that each tracking function's arguments reach the TrackingHost server under the
 * matching request path, and that getBrowserUrl and getDeviceId answer with strings.
 */
package jp.melviria.tracking.android.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;
import java.util.Set;

import jp.melviria.tracking.android.TrackingHost;
import jp.melviria.tracking.android.utils.AdStoreDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashConnectorTest extends TrackingHost {
    private Map<String, FREFunction> functions;
    private FREContext context;

    /**
     * Integer and Double arguments are wrapped as numbers and anything else is cast to String, so
     * another type throws ClassCastException. A name missing from the map gives a
     * NullPointerException.
     */
    private FREObject call(String name, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) objects[i] = FREObject.newObject((Integer) args[i]);
            else if (args[i] instanceof Double) objects[i] = FREObject.newObject((Double) args[i]);
            else objects[i] = FREObject.newObject((String) args[i]);
        }
        return functions.get(name).call(context, objects);
    }

    @Test
    public void nineFunctionsReachTheServerOrAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new FlashConnector().createContext("any");
        // The stub context holds an activity only if one is set, as the AIR host would do, so this
        // must come before any function is called.
        context.setActivity(activity);
        functions = context.getFunctions();
        assertEquals(Set.of("track", "event", "eventWithMemberId", "addCourse", "changeCourse", "removeCourse",
                "order", "getBrowserUrl", "getDeviceId"), functions.keySet());

        // track answers with a null FREObject rather than a value.
        assertNull(call("track", "AC1", "http://127.0.0.1:8080/air"));
        assertEquals("AC1", await("track").values.get("accessCode"));
        call("event", "AC2", "launch");
        assertEquals("launch", await("event").values.get("eventCode"));
        call("eventWithMemberId", "AC3", "buy", "m1");
        Map<String, String> event = await("event").values;
        assertEquals("AC3", event.get("accessCode"));
        assertEquals("m1", event.get("memberId"));
        call("addCourse", "AC4", "c1", "m1");
        assertEquals("c1", await("addCourse").values.get("courseCode"));
        call("changeCourse", "AC5", "c2", "m1");
        assertEquals("c2", await("changeCourse").values.get("courseCode"));
        call("removeCourse", "AC6", "c3", "m1");
        assertEquals("AC6", await("removeCourse").values.get("accessCode"));

        // The arguments are access code, order id, total 350 and member id, then four per item:
        // code, name, unit price as a double, and quantity as an int.
        call("order", "AC7", "o1", 350, "m1", "A1", "Pen", 100.0, 2, "B2", "Ink", 150.0, 1);
        Map<String, String> order = await("order").values;
        assertEquals("AC7", order.get("accessCode"));
        assertEquals("o1", order.get("orderId"));
        assertEquals("350", order.get("total"));
        // Each item becomes a braced group that ends with its line total: 100.0×2=200.0 and
        // 150.0×1=150.0. The total of 350 is passed separately and sent as given.
        assertEquals("{A1,Pen,100.0,2,200.0}{B2,Ink,150.0,1,150.0}", order.get("detail"));

        String url = call("getBrowserUrl", "AC8").getAsString();
        String deviceId = call("getDeviceId").getAsString();
        assertEquals(AdStoreDevice.getId(activity), deviceId);
        // No base URL is passed to getBrowserUrl. The expected base is the one given to track
        // above, so this check relies on that earlier call.
        assertEquals("http://127.0.0.1:8080/air?accessCode=AC8&deviceId=" + deviceId, url);
    }
}
