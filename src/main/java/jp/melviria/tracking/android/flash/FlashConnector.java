/*
 * Adobe AIR native-extension entry point that exposes the tracking calls to ActionScript.
 * createContext ignores its context type and returns a fresh context each time. That context's
 * getFunctions builds a new map from call names to FREFunction objects on every call, and the
 * names used from ActionScript must match these keys exactly.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class FlashConnector implements FREExtension {
    /**
     * Nothing is set up or released here; initialize and both dispose methods are empty.
     */
    @Override
    public void initialize() {

    }

    @Override
    public final FREContext createContext(String contextType) {
        return new FREContext() {
            @Override
            public void dispose() {
            }

            @Override
            public Map<String, FREFunction> getFunctions() {
                Map<String, FREFunction> map = new HashMap<String, FREFunction>();

                map.put("track", new TrackFunction());

                map.put("event", new EventFunction());

                map.put("eventWithMemberId", new EventWithMemberIdFunction());

                map.put("addCourse", new AddCourseFunction());

                map.put("changeCourse", new ChangeCourseFunction());

                map.put("removeCourse", new RemoveCourseFunction());

                map.put("order", new OrderFunction());

                map.put("getBrowserUrl", new GetBrowserUrlFunction());

                map.put("getDeviceId", new GetDeviceIdFunction());

                return map;
            }
        };
    }

    @Override
    public void dispose() {
    }
}
