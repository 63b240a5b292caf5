/*
 * Replaces ActivityManager.getProcessMemoryInfo and ignores the pids it is given, returning a
 * single entry whose values keep the kB units of /proc/self/status.
 */
package com.renralia.nsplugin;

import android.app.ActivityManager;
import android.os.Debug;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Gives getProcessMemoryInfo this process's figures from /proc/self/status, as Android would. */
@Implements(ActivityManager.class)
public class ShadowProcessActivityManager extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws Exception {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        // Each status line is split on whitespace. VmRSS goes to otherPss, RssAnon to
        // otherPrivateDirty and RssFile to otherSharedDirty; any field missing from the file stays
        // 0.
        for (String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
            String[] field = line.split("\\s+");
            if (field[0].equals("VmRSS:")) info.otherPss = Integer.parseInt(field[1]);
            if (field[0].equals("RssAnon:")) info.otherPrivateDirty = Integer.parseInt(field[1]);
            if (field[0].equals("RssFile:")) info.otherSharedDirty = Integer.parseInt(field[1]);
        }
        return new Debug.MemoryInfo[] {info};
    }
}
