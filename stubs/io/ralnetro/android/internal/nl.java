package io.ralnetro.android.internal;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the ad SDK's per-activity settings (outside code): a(String) keeps the tag that the
 * bridge reports.
 */
public final class nl {
    private static final Map<Activity, nl> settings = new WeakHashMap<Activity, nl>();

    private String tag;

    private nl() {
    }

    public static synchronized nl a(Activity activity) {
        nl setting = settings.get(activity);
        if (setting == null) {
            setting = new nl();
            settings.put(activity, setting);
        }
        return setting;
    }

    public void a(String newTag) {
        tag = newTag;
    }

    public String a() {
        return tag;
    }
}
