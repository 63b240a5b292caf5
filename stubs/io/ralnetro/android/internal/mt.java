package io.ralnetro.android.internal;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger (outside code): a() an info line, b() a warning.
 */
public final class mt {
    private static final String TAG = "RalneTro";

    private mt() {
    }

    public static void a(String message) {
        Log.i(TAG, message);
    }

    public static void b(String message) {
        Log.w(TAG, message);
    }
}
