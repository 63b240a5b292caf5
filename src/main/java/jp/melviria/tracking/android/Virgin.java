package jp.melviria.tracking.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * Opens the transfer URL in the browser and builds what is sent on a first start.
 */
public class Virgin {

	/**
	 * The browser setting equals the given value, ignoring case.
	 */
	protected static boolean equalsOfBlowser(final Context context, final Browser browser) {
		// A missing setting never matches, because equalsIgnoreCase(null) is false.
		return browser.name().equalsIgnoreCase(MetaDataProxy.getString(context, MetaData.browser));
	}

	/**
	 * The transfer URL (MetaData.RedirectUrl) with the access code and device id, or null without
	 * one; the interceptor is given it and gives back the URL to open.
	 */
	public String getBrowserUrl(final Context context, final BrowserInterceptor interceptor) {
		String url = MetaDataProxy.getString(context, MetaData.RedirectUrl);
		// An empty RedirectUrl counts as missing.
		if (url == null || url.length() == 0) {
			return null;
		}
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put(Rest.ACCESS_CODE, MetaDataProxy.getString(context, MetaData.AccessCode));
		values.put(Rest.DEVICE_ID, AdStoreDevice.getId(context));
		// "…?x=1" becomes "…?x=1&accessCode=…&deviceId=…". A URL without "?" gets "?" first. Null
		// values are left out.
		url += (url.contains("?") ? "&" : "?") + Rest.toQuery(values);
		// The interceptor's answer is used as it is, and may be null.
		return interceptor == null ? url : interceptor.intercept(url);
	}

	public final void openBrowserVirgin(final Context context) {
		openBrowserVirgin(context, null);
	}

	public final void openBrowserVirgin(final Context context, final BrowserInterceptor interceptor) {
		String url = getBrowserUrl(context, interceptor);
		// Covers both a missing RedirectUrl and an interceptor that returned null.
		if (url == null) {
			Logger.warn(Service.name.getText() + " Browser", MetaData.RedirectUrl.getText() + "がありません");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the ASO manager: the app whose package MetaData.AsoManagerPackage names.
	 */
	protected final void startAsoManager(final Context context) {
		String packageName = MetaDataProxy.getString(context, MetaData.AsoManagerPackage);
		// A missing package setting and an app that is not installed both give a null intent,
		// which only logs a warning.
		Intent intent = packageName == null ? null
				: context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Logger.warn(Service.name.getText() + " AsoManager", "ASOマネージャーがありません: " + packageName);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * What sendReferrer sends: the stored referrer and mark, the access code and the device id.
	 */
	protected final JSONObject createReferenceForReferrer(final Context context) {
		try {
			JSONObject data = new JSONObject();
			// A null referrer or mark leaves its key out, because JSONObject.put with null removes
			// the key.
			data.put("referrer", AdStoreInstallReceiver.getReferrer(context));
			data.put("mark", MetaDataProxy.getPreferences(context).getString(AdStoreInstallReceiver.MARK, null));
			data.put(Rest.ACCESS_CODE, MetaDataProxy.getString(context, MetaData.AccessCode));
			data.put(Rest.DEVICE_ID, AdStoreDevice.getId(context));
			return data;
		} catch (JSONException exp) {
			// JSONException is rethrown unchecked, so callers need no catch.
			throw new RuntimeException(exp);
		}
	}
}
