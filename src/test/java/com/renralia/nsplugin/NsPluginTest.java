/*
 * Exercises NsPlugin and NsPluginActivity under Robolectric: device identifiers, the view link
 * that stores an accd value and launches SchemeNextActivity, logging of the top activity's class
 * name, and memory figures. Each test gets a fresh plain Activity from setUp and passes it to the
 * plugin, and log output is checked through ShadowLog by tag. The class-level config installs
 * ShadowProcessActivityManager, so per-process memory queries read this JVM's /proc/self/status.
 * The memory test also compares results against /proc/meminfo, so it needs a Linux host.
 */
package com.renralia.nsplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessActivityManager.class)
public class NsPluginTest {
    private Activity activity;
    /**
     * JUnit makes a new test-class instance for each test method, so no plugin state carries over
     * between tests through this field.
     */
    private final NsPlugin plugin = new NsPlugin();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Keeps only the message text for one tag, in logging order, so assertions can compare whole
     * lists.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void appliVersionIsTheVersionName() {
        assertEquals("1.0", plugin.getAppliVersion(activity));
    }

    @Test
    public void terminalKeyJoinsTheNonEmptyIds() {
        // Grants READ_PHONE_STATE before any telephony id is read by the plugin.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        // The three assertions fix the key's order as subscriber id, device id, Build.SERIAL,
        // ANDROID_ID, joined by underscores. Each id is left out while unset, and the key is
        // rebuilt on every call.
        assertEquals("356938035643809_" + Build.SERIAL, plugin.getTerminalKey(activity));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("356938035643809_" + Build.SERIAL + "_a1b2c3", plugin.getTerminalKey(activity));

        shadowOf(tm).setSubscriberId("440101234567890");
        assertEquals("440101234567890_356938035643809_" + Build.SERIAL + "_a1b2c3", plugin.getTerminalKey(activity));
    }

    @Test
    public void viewLinkStoresAccdAndStartsTheNextActivity() {
        // The link's accd query parameter, AC123, is the value the activity is expected to
        // persist.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nsplugin://open?accd=AC123"));
        NsPluginActivity nsActivity = Robolectric.buildActivity(NsPluginActivity.class, link).setup().get();

        // The value is read through the plain activity, not through NsPluginActivity, so it must
        // outlive that activity instance.
        assertEquals("AC123", plugin.getAccd(activity));
        assertTrue(nsActivity.isFinishing());
        Intent next = shadowOf(nsActivity).getNextStartedActivity();
        assertEquals(SchemeNextActivity.class.getName(), next.getComponent().getClassName());

        // Launching the recorded intent checks that SchemeNextActivity puts a LinearLayout as the
        // first child of its content root.
        SchemeNextActivity shown = Robolectric.buildActivity(SchemeNextActivity.class, next).setup().get();
        ViewGroup content = shown.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }

    @Test
    public void activityClassNameIsLogged() {
        // The ActivityManager shadow returns these tasks, so the plugin sees
        // com.example.GameActivity as the top activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, "com.example.GameActivity");
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));

        plugin.outputActivityClassName(activity);

        // Exactly one message is expected under that tag.
        assertEquals(Collections.singletonList("com.example.GameActivity"), logs("NS_PLUGIN:outputActivityClassName"));
    }

    @Test
    public void memoryFiguresAgreeWithProcMeminfo() throws Exception {
        // MemTotal in /proc/meminfo is in kB while the plugin reports MB, hence the division by
        // 1024. For example, 8,000,000 kB gives 7812.5.
        long memTotalKb = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemTotal:")) memTotalKb = Long.parseLong(line.split("\\s+")[1]);
        }
        NsPlugin.MemoryTotals totals = plugin.getMemoryTotals();
        assertEquals(memTotalKb / 1024.0f, totals.MemTotal, 0.01f);
        assertTrue(totals.MemFree > 0 && totals.ActiveTotal > 0 && totals.InActiveTotal > 0);
        assertTrue(totals.MemFree < totals.MemTotal);

        NsPlugin.MemoryData data = plugin.getMemoryInfo(activity, 10, 0.5f, 0.9f);
        assertTrue(data.TotalUse > 0);
        // Threshold is MemTotal times the first ratio minus the fixed amount. With 8000 MB: 8000 ×
        // 0.5 − 10 = 3990.
        assertEquals(totals.MemTotal * 0.5f - 10, data.Threshold, 0.01f);
        assertEquals(data.TotalUse > data.Threshold, data.IsMemoryOver);
        // DalvikTotal is the JVM's maximum heap in MB. For example, 268,435,456 bytes gives 256.
        assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 1024.0f, data.DalvikTotal, 0.01f);
    }

    @Test
    public void memoryLinesAreLoggedUntilAllocationFails() {
        // The log is expected to hold a header line, Data lines numbered from 0, and a last line
        // starting with excepton: once allocation fails.
        plugin.outputMemoryinfo(activity, 1024);

        List<String> lines = logs("MemoryInfo");
        assertTrue(lines.get(0).startsWith("Header:buffer_size"));
        assertTrue(lines.get(1).startsWith("Data:0,"));
        assertTrue(lines.get(2).startsWith("Data:1,"));
        assertTrue(lines.get(lines.size() - 1).startsWith("excepton:"));
    }
}
