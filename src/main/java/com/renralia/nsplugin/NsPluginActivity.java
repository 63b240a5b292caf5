/*
 * Handles a VIEW intent by saving the URI's accd query parameter to the package-named shared
 * preferences, where NsPlugin.getAccd reads it. It then forwards the same intent to the activity
 * class named by the NSPLUGIN_SCHEME_NEXT_ACTIVITY meta-data and finishes. If there is no
 * meta-data or the package lookup fails, it only finishes.
 */
package com.renralia.nsplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

public class NsPluginActivity extends Activity {
	static {
		UniWebViewCustomViewActivitya.a();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Context context = getApplicationContext();
		Intent intent = getIntent();
		if ("android.intent.action.VIEW".equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				String str = uri.getQueryParameter("accd");
		        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
		        SharedPreferences.Editor editor = pref.edit();
		        // A missing accd parameter gives null here. commit writes synchronously, so the
		        // value is stored before the next activity starts.
		        editor.putString("NsPlugin_accd", str);
		        editor.commit();
			}
		}
        
        ApplicationInfo ai;
        try {
            ai = getPackageManager().getApplicationInfo(context.getPackageName(), UniWebViewCustomViewActivitya.L);
            Bundle data = ai.metaData;
            if (data != null){
            	String intentClassName = data.getString("NSPLUGIN_SCHEME_NEXT_ACTIVITY");
                
                // Reuses the incoming intent, so its data URI and extras travel on to the next
                // activity.
                Intent newIntent = getIntent();
                newIntent.setAction("android.intent.action.VIEW");
                newIntent.setClassName(context.getPackageName(), intentClassName);
                startActivity(newIntent);
                finish();
            }else{
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
                finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // 戻るキーを無効にする
    }
}
