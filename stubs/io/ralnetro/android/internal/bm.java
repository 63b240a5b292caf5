package io.ralnetro.android.internal;

/**
 * Stand-in for the ad SDK's string helper (outside code): a() is true for a null or blank string.
 */
public final class bm {
    private bm() {
    }

    public static boolean a(String text) {
        return text == null || text.trim().isEmpty();
    }
}
