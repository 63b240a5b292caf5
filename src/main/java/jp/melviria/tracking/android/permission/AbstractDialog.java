package jp.melviria.tracking.android.permission;

import android.app.Activity;

import jp.melviria.tracking.android.BrowserInterceptor;

/**
 * Base of the consent dialogs: show puts one on the activity and is given a browser interceptor.
 */
public abstract class AbstractDialog {
    public abstract void show(Activity activity, BrowserInterceptor adstoreInterceptor);
}
