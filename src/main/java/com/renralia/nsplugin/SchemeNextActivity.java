/*
 * Plain screen showing the activity_scheme_next layout; NsPluginActivity starts it only when the
 * NSPLUGIN_SCHEME_NEXT_ACTIVITY meta-data names this class.
 */
package com.renralia.nsplugin;

import android.app.Activity;
import android.os.Bundle;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

public class SchemeNextActivity extends Activity {
    static {
        UniWebViewCustomViewActivitya.a();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_next);
    }
}
