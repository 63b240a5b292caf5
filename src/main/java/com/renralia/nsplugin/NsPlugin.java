/*
 * Gathers app, device and memory information for a caller that passes in its Activity. Memory
 * figures come from two sources: ActivityManager and Runtime queries, and a hand parse of
 * /proc/meminfo. In that parse, matchText finds a label at the start of a line and extractMemValue
 * turns the number after it into bytes. getMemoryTotals feeds both getMemoryInfo and
 * outputMemoryinfo. getAccd reads the accd value that NsPluginActivity stores in the package-named
 * shared preferences. The class has no fields, so its methods can be called in any order.
 */
package com.renralia.nsplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NsPlugin {
	/**
	 * Scans from index to the end of the line, marked by the C byte, and skips bytes outside the X
	 * to 57 range. The first run inside that range is parsed as an int and multiplied by 1024, so
	 * a meminfo value in kB comes back in bytes: "MemTotal: 2048000 kB" gives 2097152000. Returns
	 * 0 if the line ends before any such run.
	 */
	private long extractMemValue(byte[] buffer, int index) {
		long ret = 0;
		int length = buffer.length;
		while (index < length && buffer[index] != UniWebViewCustomViewActivitya.C)
		{
			if (buffer[index] < UniWebViewCustomViewActivitya.X || buffer[index] > 57) {
				index++;
				continue;
			}
			int start = index;
			
			index++;
			while (index < length && buffer[index] >= UniWebViewCustomViewActivitya.X && buffer[index] <= 57) index++;
			// The long multiplier keeps the product from wrapping at int range.
			ret = 1024L*Integer.parseInt(new String(buffer, start, index-start));
			break;
		}
		return ret;
	}
	
	/**
	 * True only when every char of text equals the byte at the same offset from index. Because the
	 * bounds check is strict, a text that would reach the last byte of the buffer never matches.
	 */
	private boolean matchText(byte[] buffer, int index, String text) {
		boolean ret = false;
		int textLength = text.length();
		if (index + textLength < buffer.length) {
			ret = true;
			for (int i=0; i<textLength; i++) {
				if (buffer[index+i] != text.charAt(i)) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 呼び出し元のアプリのバージョンを取得する
	 * @param activity
	 * @return versionName
	 */
	public String getAppliVersion( Activity activity ){
		// Returns the versionName of the caller's own package, or the empty string if the package
		// lookup fails.
		PackageManager pm = activity.getPackageManager();
		String versionName = "";

			try {
				versionName = pm.getPackageInfo(activity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		return versionName;
	}

	/**
	 * 端末の各種IDをアンダースコアで連結して返却する
	 */
    public String getTerminalKey(Activity activity) {
    	
	    //IMSIを取得
	    final TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
	    final String imsi = tm.getSubscriberId();
	    final String tel = tm.getDeviceId(); //IMEI
	    
	    //シリアル番号を取得
	    final String gid = Build.SERIAL;
	    
	    //Android_IDも取得
	    final String android_id = android.provider.Settings.Secure.getString(
	    		activity.getContentResolver(), Settings.Secure.ANDROID_ID
	    		);
	    
	    //空でない値の間をアンダースコアで連結
	    String plStr = imsi==null?"":imsi;
	    // Each step adds an underscore only when plStr already holds something and the new value
	    // is non-empty, so nulls and empty values drop out without doubled separators. IMSI null,
	    // IMEI "A", serial "" and Android ID "B" give "A_B"; if all four are missing the result is
	    // "".
	    plStr += (!plStr.isEmpty()&&tel!=null&&!tel.isEmpty()?"_":"") + (tel==null?"":tel);
	    plStr += (!plStr.isEmpty()&&gid!=null&&!gid.isEmpty()?"_":"") + (gid==null?"":gid);
	    plStr += (!plStr.isEmpty()&&android_id!=null&&!android_id.isEmpty()?"_":"") + (android_id==null?"":android_id);
	    
	    return plStr;
    }
    
    /** accdを返す */
    public String getAccd(Activity activity) {
	    // Uses the same preferences file and key that NsPluginActivity writes, and returns ""
	    // before any accd has been stored.
	    SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
	    return pref.getString("NsPlugin_accd", "");
    }
    
    public void outputActivityClassName(Activity activity) {
        // Logs the class of the top activity in the first task returned by getRunningTasks.
        android.util.Log.d("NS_PLUGIN:outputActivityClassName", ((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(3).get(0).topActivity.getClassName());
    }
    
    /**
     * Result of getMemoryInfo; TotalUse, Threshold, DalvikTotal and DalvikKeep are all in MiB.
     */
    public class MemoryData {
    	public float TotalUse;
    	public float Threshold;
    	public float DalvikTotal;
    	public float DalvikKeep;
    	public boolean IsMemoryOver;
    	public boolean IsDarvikOver;
    }
    
    public MemoryData getMemoryInfo(Activity activity, int margin, float ActiveThreshold, float dalvikThreshold ) {
    	MemoryData ret = new MemoryData();
    	ActivityManager actManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
    	actManager.getMemoryInfo(outInfo);
    	Debug.MemoryInfo[] procInfo = actManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
    	MemoryTotals mt = getMemoryTotals();
    	
    	// getTotalPss is in kB, so dividing by 1024 gives MiB, the same unit as Threshold because
    	// MemTotal is in MiB.
    	ret.TotalUse = procInfo[0].getTotalPss() / 1024.0f;
    	// For example, MemTotal 2000, ActiveThreshold 0.5 and margin 100 give 900, so a PSS above
    	// 900 MiB sets IsMemoryOver.
    	ret.Threshold = mt.MemTotal * ActiveThreshold - margin;
    	ret.IsMemoryOver = ret.TotalUse > ret.Threshold;
    	ret.DalvikTotal = Runtime.getRuntime().maxMemory() / 1024 / 1024.0f;
    	ret.DalvikKeep = Runtime.getRuntime().totalMemory() / 1024 / 1024.0f;
    	// Compares the heap the runtime has reserved with its limit: 64 of 256 MiB is 0.25, which
    	// is over a dalvikThreshold of 0.2.
    	ret.IsDarvikOver = ret.DalvikKeep / ret.DalvikTotal > dalvikThreshold;
    	return ret;
    }

    /**
     * Values parsed from /proc/meminfo, in MiB. A field stays 0 when the file can't be read or its
     * label isn't reached.
     */
    public class MemoryTotals {
	    public float ActiveTotal;
	    public float InActiveTotal;
	    public float MemCache;
	    public float MemFree;
	    public float MemSwapCache;
	    public float MemTotal;
    }
    
    public MemoryTotals getMemoryTotals() {
	    MemoryTotals ret = new MemoryTotals();
	    long activeTotal = 0;
	    long inactiveTotal = 0;
	    long memCache = 0;
	    long memFree = 0;
	    long memSwapCache = 0;
	    long MemTotal = 0;
		try {
			FileInputStream in = new FileInputStream("/proc/meminfo");
			// Only one read of up to W bytes is made, so labels beyond what that read returns are
			// never seen.
			byte[] data = new byte[UniWebViewCustomViewActivitya.W];
			int bytesRead = in.read(data);
			in.close();
			int index = 0;
			int length = data.length;
			// Each pass tests the start of one line. The loop stops once MemFree, Active and
			// Inactive are all non-zero, so Cached, SwapCached and MemTotal are filled only if
			// their lines come before that point.
			while (index < bytesRead && (memFree == 0 || activeTotal == 0 || inactiveTotal == 0)) {
				// Each offset passed to extractMemValue equals the label's length, so parsing
				// starts just after the label.
				if (matchText(data, index, "MemFree"))
					memFree = extractMemValue(data, index+7);
				else if (matchText(data, index, "Active"))
					activeTotal = extractMemValue(data, index+6);
				else if (matchText(data, index, "Inactive"))
					inactiveTotal = extractMemValue(data, index+8);
				else if (matchText(data, index, "Cached"))
					memCache = extractMemValue(data, index+6);
				else if (matchText(data, index, "SwapCached"))
					memSwapCache = extractMemValue(data, index+10);
				else if (matchText(data, index, "MemTotal"))
					MemTotal = extractMemValue(data, index+8);
				
				while (index < length && data[index] != UniWebViewCustomViewActivitya.C) index++;
				// Steps past the line-ending byte so the next pass starts at the next label.
				index++;
			}
			
			// Integer division by 1024 comes first, then float division: 2097152000 bytes becomes
			// 2048000, then 2000.0 MiB.
			ret.ActiveTotal = activeTotal/1024/1024.0f;
			ret.InActiveTotal = inactiveTotal/1024/1024.0f;
			ret.MemFree = memFree/1024/1024.0f;
			ret.MemCache = memCache/1024/1024.0f;
			ret.MemSwapCache = memSwapCache/1024/1024.0f;
			ret.MemTotal = MemTotal/1024/1024.0f;
		} catch (FileNotFoundException ex) {
			android.util.Log.d("getMemoryTotals", ex.getMessage());
		} catch (IOException ex) {
			android.util.Log.d("getMemoryTotals", ex.getMessage());
		}
	    return ret;
    }
    
	/**
	 * Logs a header, then loops: each pass logs one CSV row and keeps a new MemorySize MiB array
	 * in ll, so every row shows the effect of the memory held so far. The loop ends only when a
	 * Throwable, such as OutOfMemoryError, is thrown and logged.
	 */
	public void outputMemoryinfo( Activity activity  , int MemorySize ) {
		List<byte[]> ll = new ArrayList<byte[]>();
		try {
			// /proc/meminfo is read only once, so the last seven columns repeat the same values on
			// every row.
			MemoryTotals mt = getMemoryTotals();
			android.util.Log.d("MemoryInfo",
					"Header:buffer_size, availMem, threshold, lowMemory, TotalPrivate, TotalPss, TotalShared, native:total, native:used, native:free, dalvik:total, dalvik:keep, dalvik:used, dalvik:free,ActiveFree,InActiveFree,MemFree,MemCache,Active,InActive,MemTotal,");

			while(true) {
				String text = "";
				ActivityManager actManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
				actManager.getMemoryInfo(outInfo);
				Debug.MemoryInfo[] procInfo = actManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
				// The first column is the number of arrays held so far. availMem and threshold are
				// bytes converted to MiB, and the per-process dirty and PSS figures are kB
				// converted to MiB.
				text = text
						 + ll.size()
						+ "," //buffer_size
						+ String.format("%.2f" ,outInfo.availMem/1048576.0f) //availMem
						+ "," //threshold
						+ String.format("%.2f",outInfo.threshold/1048576.0f)
						+ "," //lowMemory
						+ outInfo.lowMemory
						+ "," //TotalPrivateDirty
						+ String.format("%.2f",procInfo[0].getTotalPrivateDirty()/(float)1024)
						+ "," //TotalPss
						+ String.format("%.2f",procInfo[0].getTotalPss()/(float)1024)
						+ "," //TotalSharedDirty
						+ String.format("%.2f",procInfo[0].getTotalSharedDirty()/(float)1024) //Native_HeapSize
						+ ","
						+ String.format("%.2f",Debug.getNativeHeapSize()/1048576.0f)
						+ "," //Native_HeapAllocatedSize
						+ String.format("%.2f",Debug.getNativeHeapAllocatedSize()/1048576.0f)
						+ "," //Native_HeapFreeSize
						+ String.format("%.2f",Debug.getNativeHeapFreeSize()/1048576.0f)
						+ "," //Dalvik_HeapSize
						+ String.format("%.2f",Runtime.getRuntime().maxMemory()/1048576.0f)
						+ "," //Dalvik_TotalSize
						+ String.format("%.2f",Runtime.getRuntime().totalMemory()/1048576.0f)
						+ "," //Dalvik_UsedSize
						+ String.format("%.2f",(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1048576.0f)
						+ "," //Dalvik_FreeSize
						+ String.format("%.2f",Runtime.getRuntime().freeMemory()/1048576.0f)
						+ ","

						+ String.format("%.2f", mt.ActiveTotal + mt.MemFree)
						+ ","
						+ String.format("%.2f", mt.InActiveTotal + mt.MemFree)
						+ ","
						+ String.format("%.2f", mt.MemFree)
						+ ","
						+ String.format("%.2f",mt.MemCache)
						+ ","
						+ String.format("%.2f", mt.ActiveTotal)
						+ ","
						+ String.format("%.2f", mt.InActiveTotal)
						+ ","
						+ String.format("%.2f", mt.MemTotal)
						+ ","
						;

				android.util.Log.i("MemoryInfo", "Data:" + text);

				ll.add(new byte[1048576 * MemorySize]);

			}
		}catch( Throwable ex ) {
			android.util.Log.d("MemoryInfo", "excepton:" + ex.getMessage());
		}
	}
}
