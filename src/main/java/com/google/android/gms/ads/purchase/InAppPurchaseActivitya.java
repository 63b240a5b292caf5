package com.google.android.gms.ads.purchase;

/**
 * The hook that HttpPostHandler's static initialiser calls.
 */
public final class InAppPurchaseActivitya {
    private InAppPurchaseActivitya() {
    }

    /**
     * Empty. A call has no effect beyond loading and initialising this class.
     */
    public static void a() {
    }
}
