/*
 * Connects the SDK to a Unity game. activate tags the SDK with the caller's tag plus "/Unity" and
 * points it at Unity's current activity. It also installs a listener that sends every placement
 * callback to the Unity GameObject "RalneTro" through its OnMessage method. init starts the SDK
 * with an id and key, but only while a Unity activity exists. The trackEvent methods pass their
 * arguments straight through. sendMessage builds each message as a list of the event name, the
 * placement id, then an optional action type and fields. It passes that list to cl.a and sends the
 * returned string.
 */
package io.ralnetro.android.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import io.ralnetro.android.ActionRequest;
import io.ralnetro.android.RalneTro;
import io.ralnetro.android.RalneTroListener;
import io.ralnetro.android.PurchaseRequest;
import io.ralnetro.android.RewardRequest;
import io.ralnetro.android.internal.bm;
import io.ralnetro.android.internal.cl;
import io.ralnetro.android.internal.mt;
import io.ralnetro.android.internal.nl;

import java.util.ArrayList;

public final class RalneTroUnitySupport {
    /**
     * Forwards every placement callback to the Unity GameObject "RalneTro" as one serialized message.
     */
    private static final RalneTroListener listener = new RalneTroListener() {
        @Override
        public final void onPlacementContentNone(String placementId) {
            sendMessage("OnPlacementContentNone", placementId, null);
        }

        @Override
        public final void onPlacementContentShow(String placementId) {
            sendMessage("OnPlacementContentShow", placementId, null);
        }

        @Override
        public final void onPlacementContentDismiss(String placementId, ActionRequest action) {
            sendMessage("OnPlacementContentDismiss", placementId, action);
        }

        @Override
        public final void onPlacementContentReady(String placementId) {
            sendMessage("OnPlacementContentReady", placementId, null);
        }

        @Override
        public final void onPlacementContentClose(String placementId) {
            sendMessage("OnPlacementContentClose", placementId, null);
        }

        @Override
        public final void onPlacementContentClick(String placementId, ActionRequest action) {
            sendMessage("OnPlacementContentClick", placementId, action);
        }
    };

    private RalneTroUnitySupport() {
    }

    @Deprecated
    public static void activate() {
        // Delegates with a null tag; kept only for callers of the older signature.
        activate(null);
    }

    public static void activate(String tag) {
        // currentActivity is null when the Unity player is not running; the tag and activity steps
        // are then skipped, but the listener below is still installed.
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            // When bm.a(tag) is true an empty string is passed; otherwise "/Unity" is appended, so
            // a tag "game" becomes "game/Unity".
            nl.a(activity).a(bm.a(tag) ? "" : tag + "/Unity");
            RalneTro.setActivity(activity);
        }

        RalneTro.setListener(listener);

        mt.a("Unity support has been activated.");
    }

    public static void init(String id, String key) {
        Activity activity = UnityPlayer.currentActivity;
        // Without an activity the SDK is not initialized at all and only a failure is logged;
        // callers must invoke this after the Unity player has started.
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
     * All ten arguments are forwarded in the same order to the matching RalneTro.trackEvent
     * overload.
     */
    public static void trackEvent_CNPPV1V2V3(String conversion, String name, String price, String eventName,
            String eventName1, long val, String eventNamex, long val1, String eventName2, long val2) {
        RalneTro.trackEvent(conversion, name, price, eventName, eventName1,
                             val, eventNamex, val1, eventName2, val2);
    }

    private static void sendMessage(String event, String placementId, ActionRequest action) {
        // Capacity 2 is only an initial size; the list grows to 5 entries for a purchase and 7 for
        // a reward.
        ArrayList ary = new ArrayList(2);
        ary.add(event);
        ary.add(placementId);

        // A null action, or any other ActionRequest type, fails both tests, so the message carries
        // just the event and placement id. A reward click with quantity 3 gives [event,
        // placementId, "3", id, name, "3", token].
        if (action instanceof PurchaseRequest) {
            PurchaseRequest pr = (PurchaseRequest)action;
            ary.add("2");
            ary.add(pr.getCampaignId());
            ary.add(pr.getProductId());
        } else if (action instanceof RewardRequest) {
            RewardRequest rr = (RewardRequest)action;
            ary.add("3");
            ary.add(rr.getId());
            ary.add(rr.getName());
            ary.add(Integer.toString(rr.getQuantity()));
            ary.add(rr.getToken());
        }

        String recordAry = cl.a(ary);
        // The serialized string is the only payload Unity receives, so the C# side must split it
        // in the same field order built above.
        UnityPlayer.UnitySendMessage("RalneTro", "OnMessage", recordAry);
    }
}
