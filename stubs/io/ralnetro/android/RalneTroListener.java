package io.ralnetro.android;

/**
 * Stand-in for the ad SDK's placement listener (outside code): the six callbacks the bridges use.
 */
public interface RalneTroListener {
    void onPlacementContentReady(String placementId);

    void onPlacementContentNone(String placementId);

    void onPlacementContentShow(String placementId);

    void onPlacementContentClose(String placementId);

    void onPlacementContentClick(String placementId, ActionRequest request);

    void onPlacementContentDismiss(String placementId, ActionRequest request);
}
