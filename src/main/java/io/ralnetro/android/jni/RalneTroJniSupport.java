/*
 * Loads the "ralnetro" native library once, when the class initializes, and records in loaded
 * whether that worked. A listener built in the same static block relays each SDK placement
 * callback to the matching native method, and does nothing when the library is missing. Click and
 * dismiss callbacks turn the ActionRequest into an int type code plus a string array. Code 0 has a
 * null array for no request, 2 has campaign and product ids, and 3 has id, name, quantity and
 * token. initStaticLibrary calls nativeInit and logs a failure instead of throwing.
 * loadSharedLibrary only reports the earlier load result.
 */
package io.ralnetro.android.jni;

import io.ralnetro.android.ActionRequest;
import io.ralnetro.android.RalneTro;
import io.ralnetro.android.RalneTroListener;
import io.ralnetro.android.PurchaseRequest;
import io.ralnetro.android.RewardRequest;
import io.ralnetro.android.internal.mt;

/**
 * Bridges SDK listener callbacks into native code loaded from the "ralnetro" library; every
 * native call is gated on that library having loaded.
 */
public final class RalneTroJniSupport {
    /**
     * Assigned in the static initializer after the load attempt, so every callback reads the final
     * value of loaded.
     */
    private static final RalneTroListener listener;

    /**
     * Written only during class initialization; false means any native method would throw
     * UnsatisfiedLinkError, which is why every listener method checks it before calling out.
     */
    private static boolean loaded = false;

    static {
        // The link error is caught so class initialization still completes and the listener is
        // still built; with no library the callbacks simply become no-ops.
        try {
            System.loadLibrary("ralnetro");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }

        listener = new RalneTroListener() {
            @Override
            public void onPlacementContentReady(String placementId) {
                if (loaded) {
                    RalneTroJniSupport.onPlacementContentReady(placementId);
                }
            }

            @Override
            public void onPlacementContentNone(String placementId) {
                if (loaded) {
                    RalneTroJniSupport.onPlacementContentNone(placementId);
                }
            }

            @Override
            public void onPlacementContentShow(String placementId) {
                if (loaded) {
                    RalneTroJniSupport.onPlacementContentShow(placementId);
                }
            }

            @Override
            public void onPlacementContentClose(String placementId) {
                if (loaded) {
                    RalneTroJniSupport.onPlacementContentClose(placementId);
                }
            }

            @Override
            public void onPlacementContentClick(String placementId, ActionRequest request) {
                if (loaded) {
                    // Type 0 with a null array signals that no action is attached. A non-null
                    // request that is neither a PurchaseRequest nor a RewardRequest falls through
                    // every branch, and no native call is made.
                    if (request == null) {
                        RalneTroJniSupport.onPlacementContentClick(placementId, 0, null);
                    } else if (request instanceof PurchaseRequest) {
                        PurchaseRequest pr = (PurchaseRequest) request;
                        RalneTroJniSupport.onPlacementContentClick(placementId, 2, new String[] {
                            pr.getCampaignId(),
                            pr.getProductId()
                        });
                    } else if (request instanceof RewardRequest) {
                        RewardRequest rr = (RewardRequest) request;
                        // Quantity is converted to decimal text so all four fields fit in one
                        // String[]; a quantity of 5 travels as "5" at index 2.
                        RalneTroJniSupport.onPlacementContentClick(placementId, 3, new String[] {
                            rr.getId(),
                            rr.getName(),
                            Integer.toString(rr.getQuantity()),
                            rr.getToken()
                        });
                    }
                }
            }

            @Override
            public void onPlacementContentDismiss(String placementId, ActionRequest request) {
                if (loaded) {
                    // Dismiss uses exactly the same type codes and array layouts as click, so the
                    // native side can decode both with one routine.
                    if (request == null) {
                        RalneTroJniSupport.onPlacementContentDismiss(placementId, 0, null);
                    } else if (request instanceof PurchaseRequest) {
                        PurchaseRequest pr = (PurchaseRequest) request;
                        RalneTroJniSupport.onPlacementContentDismiss(placementId, 2, new String[] {
                            pr.getCampaignId(),
                            pr.getProductId()
                        });
                    } else if (request instanceof RewardRequest) {
                        RewardRequest rr = (RewardRequest) request;
                        RalneTroJniSupport.onPlacementContentDismiss(placementId, 3, new String[] {
                            rr.getId(),
                            rr.getName(),
                            Integer.toString(rr.getQuantity()),
                            rr.getToken()
                        });
                    }
                }
            }
        };
    }

    private RalneTroJniSupport() {
    }

    /**
     * The only place the relay listener is handed to the SDK; until this runs, no callback reaches
     * native code.
     */
    private static void activate() {
        RalneTro.setListener(listener);

        mt.a("JNI support has been activated.");
    }

    public static void initStaticLibrary() {
        // nativeInit is attempted even when loaded is false; a missing library then surfaces here
        // as UnsatisfiedLinkError, which is logged rather than propagated to the caller.
        try {
            nativeInit();

            mt.a("Initialized the static library of the SDK.");
        } catch (UnsatisfiedLinkError e) {
            mt.b("Failed to initialize the static library of the SDK.");
        }
    }

    /**
     * Only reports the outcome of the load attempted at class initialization; it never retries the
     * load.
     */
    public static void loadSharedLibrary() {
        if (loaded) {
            mt.a("Loaded the shared library of the SDK.");
        } else {
            mt.b("Failed to load the shared library of the SDK.");
        }
    }

    static native void nativeInit();

    // methods for RalneTroListener interface.
    static native void onPlacementContentReady(String placementId);
    static native void onPlacementContentNone(String placementId);
    static native void onPlacementContentShow(String placementId);
    static native void onPlacementContentClose(String placementId);
    /**
     * type is 0, 2 or 3 as produced by the listener; params is null for 0, holds two elements for
     * 2 and four for 3.
     */
    static native void onPlacementContentClick(String placementId, int type, String[] params);
    static native void onPlacementContentDismiss(String placementId, int type, String[] params);
}
