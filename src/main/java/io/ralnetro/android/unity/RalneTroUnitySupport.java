package io.ralnetro.android.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import io.ralnetro.android.RalneTro;
import io.ralnetro.android.RalneTroListener;
import io.ralnetro.android.internal.bm;
import io.ralnetro.android.internal.mt;
import io.ralnetro.android.internal.nl;

public final class RalneTroUnitySupport {
    private static final RalneTroListener listener = new RalneTroUnitySupport$1();

    private RalneTroUnitySupport() {
    }

    @Deprecated
    public static void activate() {
        activate(null);
    }

    /**
     * A blank tag (as judged by bm.a) becomes the empty string, otherwise "/Unity" is appended,
     * e.g. "game" becomes "game/Unity". Without a running Unity activity this step is skipped, but
     * the listener is still installed.
     */
    public static void activate(String tag) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            nl.a(activity).a(bm.a(tag) ? "" : tag + "/Unity");
            RalneTro.setActivity(activity);
        }

        RalneTro.setListener(listener);

        mt.a("Unity support has been activated.");
    }

    /**
     * Does nothing except log when Unity has no current activity, so call it only after the player
     * has started.
     */
    public static void init(String id, String key) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            RalneTro.init(activity, id, key);
            RalneTro.setActivity(activity);

            mt.a("Unity support has been initialized.");
        } else {
            mt.b("Failed to initialized the Unity support because the Unity player was not running.");
        }
    }

    public static void trackEvent_CNPPV(String conversion, String name, String price, String eventName, long val) {
        RalneTro.trackEvent(conversion, name, price, eventName, val);
    }

    /**
     * Forwards all ten arguments in order; the parameter names do not follow the values, so match
     * by position.
     */
    public static void trackEvent_CNPPV1V2V3(String conversion, String name, String price, String eventName,
            String eventName1, long val, String eventNamex, long val1, String eventName2, long val2) {
        RalneTro.trackEvent(conversion, name, price, eventName, eventName1,
                             val, eventNamex, val1, eventName2, val2);
    }
}
