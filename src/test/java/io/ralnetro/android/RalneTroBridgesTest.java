/*
 * Checks the two bridges that forward RalneTro callbacks to a host. RalneTroUnitySupport needs
 * UnityPlayer.currentActivity and sends callbacks as UnityPlayer messages. RalneTroJniSupport
 * loads a native library and logs each callback under the ralnetro tag. The tests read RalneTro's
 * recorded activity, listener and calls, and UnityPlayer's message list. setUp clears
 * UnityPlayer.currentActivity and RalneTro's activity and listener because they are static and
 * would otherwise carry over between tests.
 */
package io.ralnetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import io.ralnetro.android.internal.nl;
import io.ralnetro.android.jni.RalneTroJniSupport;
import io.ralnetro.android.unity.RalneTroUnitySupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RalneTroBridgesTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = null;
        RalneTro.setActivity(null);
        RalneTro.setListener(null);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /**
     * Each Unity message is a list of target, method and payload. This checks that the first two
     * are RalneTro and OnMessage, then returns the JSON-array payload.
     */
    private static String lastUnityMessage() {
        List<List<String>> messages = UnityPlayer.getMessages();
        List<String> last = messages.get(messages.size() - 1);
        assertEquals(Arrays.asList("RalneTro", "OnMessage"), last.subList(0, 2));
        return last.get(2);
    }

    @Test
    public void unityActivateKeepsTheTagAndHandsOnActivityAndListener() {
        RalneTroUnitySupport.activate("game");
        // Without a Unity activity, activate leaves RalneTro's activity unset. The listener it
        // installs is the one still in place after the second call.
        assertNull(RalneTro.getActivity());
        RalneTroListener listener = RalneTro.getListener();

        UnityPlayer.currentActivity = activity;
        RalneTroUnitySupport.activate("game");
        assertEquals("game/Unity", nl.a(activity).a());
        assertSame(activity, RalneTro.getActivity());
        assertSame(listener, RalneTro.getListener());
        // A blank tag and the no-argument form both give an empty string instead of keeping
        // game/Unity.
        RalneTroUnitySupport.activate(" ");
        assertEquals("", nl.a(activity).a());
        RalneTroUnitySupport.activate();
        assertEquals("", nl.a(activity).a());
    }

    @Test
    public void unityInitAndTrackEventsReachTheSdk() {
        RalneTroUnitySupport.init("id0", "key0");
        // Without a Unity activity, init only logs this message.
        assertEquals("Failed to initialized the Unity support because the Unity player was not running.",
                logs("RalneTro").get(0));

        UnityPlayer.currentActivity = activity;
        RalneTroUnitySupport.init("id1", "key1");
        // Both trackEvent variants must pass their arguments through unchanged and in order, as
        // the last three recorded calls show.
        RalneTroUnitySupport.trackEvent_CNPPV("cv", "name", "100", "buy", 5L);
        RalneTroUnitySupport.trackEvent_CNPPV1V2V3("cv", "name", "100", "e0", "e1", 1L, "e2", 2L, "e3", 3L);
        List<List<Object>> calls = RalneTro.getCalls();
        assertEquals(Arrays.asList("init", "id1", "key1"), calls.get(calls.size() - 3));
        assertEquals(Arrays.asList("trackEvent", "cv", "name", "100", "buy", 5L), calls.get(calls.size() - 2));
        assertEquals(Arrays.asList("trackEvent", "cv", "name", "100", "e0", "e1", 1L, "e2", 2L, "e3", 3L),
                calls.get(calls.size() - 1));
        // init also hands the Unity activity to RalneTro.
        assertSame(activity, RalneTro.getActivity());
    }

    @Test
    public void unityCallbacksReachUnitySendMessage() {
        RalneTroUnitySupport.activate("game");
        RalneTroListener listener = RalneTro.getListener();

        listener.onPlacementContentReady("p1");
        // Each callback becomes a JSON array of the Unity-side method name followed by its
        // arguments.
        assertEquals("[\"OnPlacementContentReady\",\"p1\"]", lastUnityMessage());
        listener.onPlacementContentNone("p1");
        assertEquals("[\"OnPlacementContentNone\",\"p1\"]", lastUnityMessage());
        listener.onPlacementContentShow("p1");
        assertEquals("[\"OnPlacementContentShow\",\"p1\"]", lastUnityMessage());
        listener.onPlacementContentClose("p1");
        assertEquals("[\"OnPlacementContentClose\",\"p1\"]", lastUnityMessage());
        listener.onPlacementContentClick("p1", new PurchaseRequest("c9", "gem"));
        // A PurchaseRequest adds 2 and then its two fields as strings. A RewardRequest adds 3 and
        // its four fields, with the int 5 written as "5". A null request adds nothing after the
        // placement id.
        assertEquals("[\"OnPlacementContentClick\",\"p1\",\"2\",\"c9\",\"gem\"]", lastUnityMessage());
        listener.onPlacementContentDismiss("p1", new RewardRequest("r1", "coin", 5, "tk"));
        assertEquals("[\"OnPlacementContentDismiss\",\"p1\",\"3\",\"r1\",\"coin\",\"5\",\"tk\"]", lastUnityMessage());
        listener.onPlacementContentClick("p1", null);
        assertEquals("[\"OnPlacementContentClick\",\"p1\"]", lastUnityMessage());
    }

    @Test
    public void jniBridgeActivatesThroughTheNativeLibrary() {
        // The shared library is loaded before the static library is initialized, and the three
        // RalneTro log lines must appear in that order.
        RalneTroJniSupport.loadSharedLibrary();
        RalneTroJniSupport.initStaticLibrary();
        assertEquals(Arrays.asList("Loaded the shared library of the SDK.", "JNI support has been activated.",
                "Initialized the static library of the SDK."), logs("RalneTro"));

        RalneTroListener listener = RalneTro.getListener();
        listener.onPlacementContentReady("p1");
        listener.onPlacementContentNone("p1");
        listener.onPlacementContentShow("p1");
        listener.onPlacementContentClose("p1");
        listener.onPlacementContentClick("p1", null);
        listener.onPlacementContentClick("p1", new PurchaseRequest("c9", "gem"));
        listener.onPlacementContentDismiss("p1", new RewardRequest("r1", "coin", 5, "tk"));
        listener.onPlacementContentDismiss("p1", null);
        // Over JNI, each line is pipe-separated: method, placement id, request type, then the
        // request's fields joined by commas. A null request is written as type 0 with an empty
        // field list.
        assertEquals(Arrays.asList("onPlacementContentReady|p1", "onPlacementContentNone|p1",
                "onPlacementContentShow|p1", "onPlacementContentClose|p1", "onPlacementContentClick|p1|0|",
                "onPlacementContentClick|p1|2|c9,gem", "onPlacementContentDismiss|p1|3|r1,coin,5,tk",
                "onPlacementContentDismiss|p1|0|"), logs("ralnetro"));
    }
}
