package io.ralnetro.android.unity;

import com.unity3d.player.UnityPlayer;

import io.ralnetro.android.ActionRequest;
import io.ralnetro.android.RalneTroListener;
import io.ralnetro.android.PurchaseRequest;
import io.ralnetro.android.RewardRequest;
import io.ralnetro.android.internal.cl;

import java.util.ArrayList;

/**
 * Forwards every placement callback to the Unity GameObject "RalneTro" as one serialized message.
 */
final class RalneTroUnitySupport$1 implements RalneTroListener {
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

    /**
     * Message layout: [event, placementId], then "2", campaignId, productId for a purchase, or
     * "3", id, name, quantity, token for a reward. The codes match those used by the JNI bridge. A
     * null or unknown action adds nothing, so the receiver must read the length as it varies.
     */
    private static void sendMessage(String event, String placementId, ActionRequest action) {
        // The capacity of 2 is only a hint; the list grows to 7 entries for a reward.
        ArrayList ary = new ArrayList(2);
        ary.add(event);
        ary.add(placementId);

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

        // The list is serialized by cl.a, and the Unity side must parse the same format.
        String recordAry = cl.a(ary);
        UnityPlayer.UnitySendMessage("RalneTro", "OnMessage", recordAry);
    }
}
