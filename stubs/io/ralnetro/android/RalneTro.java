package io.ralnetro.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ad SDK's entry point (an ad service is not rebuilt here). It keeps the listener
 * and the activity, records what it is given, and lets the host's part reach the listener so that
 * placement events can be delivered to it.
 */
public final class RalneTro {
    private static RalneTroListener listener;
    private static Activity activity;
    private static final List<List<Object>> calls = new ArrayList<List<Object>>();

    private RalneTro() {
    }

    public static synchronized void setListener(RalneTroListener newListener) {
        listener = newListener;
    }

    public static synchronized RalneTroListener getListener() {
        return listener;
    }

    public static synchronized void setActivity(Activity newActivity) {
        activity = newActivity;
    }

    public static synchronized Activity getActivity() {
        return activity;
    }

    public static synchronized void init(Activity initActivity, String id, String key) {
        activity = initActivity;
        calls.add(Arrays.<Object>asList("init", id, key));
    }

    public static synchronized void trackEvent(String conversion, String name, String price, String eventName,
            long value) {
        calls.add(Arrays.<Object>asList("trackEvent", conversion, name, price, eventName, value));
    }

    public static synchronized void trackEvent(String conversion, String name, String price, String eventName,
            String eventName1, long value1, String eventName2, long value2, String eventName3, long value3) {
        calls.add(Arrays.<Object>asList("trackEvent", conversion, name, price, eventName, eventName1, value1,
                eventName2, value2, eventName3, value3));
    }

    /** The calls recorded so far: the method's name, then its arguments in order. */
    public static synchronized List<List<Object>> getCalls() {
        return new ArrayList<List<Object>>(calls);
    }
}
