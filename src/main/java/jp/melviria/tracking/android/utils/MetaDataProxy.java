package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;

/**
 * MetaData
 */
public final class MetaDataProxy {

	private MetaDataProxy() {
	}

	/**
	 * Boolean MetaData
	 *
	 * @param
	 * @return
	 */
	public static boolean getBoolean(final Context context,
			final MetaData metaData, final boolean defaultValue) {
		boolean result = defaultValue;
		try {
			/**
			 * [AndroidManifest]
			 * <application>
			 *   <meta-data android:name="***" android:value="***" />
			 * </application>
			 */
			SharedPreferences preferences = getPreferences(context);
			if (preferences.contains(metaData.getText())) {
				result = preferences.getBoolean(metaData.getText(), defaultValue);
			} else {
				final Bundle bundle = getBundle(context);
				if (bundle != null)
					result = bundle.getBoolean(metaData.getText(), defaultValue);
			}
		} catch (final NameNotFoundException exp) {
		}
		return result;
	}

	/**
	 * MetaData
	 *
	 * @return MetaData
	 */
	private static Bundle getBundle(final Context context)
			throws NameNotFoundException {
		try {
			final ApplicationInfo app = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return app.metaData;
		} catch (final NameNotFoundException exp) {
			Logger.error("ApplicationInfo", "\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f", exp);
			throw exp;
		}
	}

	/**
	 * Preference
	 *
	 * @param context
	 * @return SharedPreferences
	 */
	public static SharedPreferences getPreferences(final Context context) {
		return context.getSharedPreferences(Service.preference.getText(), Context.MODE_PRIVATE);
	}

	/**
	 * String MetaData
	 *
	 * @param
	 * @return
	 */
	public static String getString(final Context context,
			final MetaData metaData) {
		String result = null;
		try {
			/**
			 * [AndroidManifest]
			 * <application>
			 *   <meta-data android:name="***" android:value="***" />
			 * </application>
			 */
			SharedPreferences preferences = getPreferences(context);
			if (preferences.contains(metaData.getText())) {
				result = preferences.getString(metaData.getText(), null);
			} else {
				final Bundle bundle = getBundle(context);
				if (bundle != null)
					result = bundle.getString(metaData.getText());
			}
		} catch (final NameNotFoundException exp) {
		}
		return result;
	}

	/**
	 * Boolean MetaData
	 *
	 * @param
	 */
	public static void putBoolean(final Context context, final MetaData metaData, final boolean value) {
		SharedPreferences preferences = getPreferences(context);
		Editor editor = preferences.edit();
		editor.putBoolean(metaData.getText(), value);
		editor.commit();
	}

	/**
	 * String MetaData
	 *
	 * @param
	 */
	public static void putString(final Context context, final MetaData metaData, final String value) {
		SharedPreferences preferences = getPreferences(context);
		Editor editor = preferences.edit();
		editor.putString(metaData.getText(), value);
		editor.commit();
	}
}
