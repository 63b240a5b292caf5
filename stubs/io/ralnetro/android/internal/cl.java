package io.ralnetro.android.internal;

import org.json.JSONArray;

import java.util.List;

/**
 * Stand-in for the ad SDK's serialiser (outside code): a() gives the list as a JSON array, the
 * format that the Unity side parses.
 */
public final class cl {
    private cl() {
    }

    public static String a(List<?> list) {
        return new JSONArray(list).toString();
    }
}
