package com.onevcat.uniwebview;

/**
 * Shared constants of the plug-ins; a() is the hook that their static initialisers call.
 */
public final class UniWebViewCustomViewActivitya {
    /** Line feed: the byte that ends a /proc/meminfo line; also the dialogs' text padding. */
    public static final int C = '\n';
    /** The lowest digit byte ('0'). */
    public static final int X = '0';
    /** Size of the /proc/meminfo read buffer. */
    public static final int W = 4096;
    /** PackageManager.GET_META_DATA. */
    public static final int L = 128;
    /** Purchase.PURCHASE_ERROR_INIT. */
    public static final int u = 100;
    /** Bytes below this get a leading "0" in hex. */
    public static final int B = 16;

    /**
     * Cannot be instantiated. Only the constants and the hook are used.
     */
    private UniWebViewCustomViewActivitya() {
    }

    /**
     * Empty. A call has no effect beyond loading and initialising this class.
     */
    public static void a() {
    }
}
