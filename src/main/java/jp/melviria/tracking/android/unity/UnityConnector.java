/*
 * Static bridge for Unity that stores the values passed from the game in metadata and then
 * delegates to AdStoreConnector. Every call that takes an access code writes it before delegating,
 * so the delegated call runs with the code just supplied. getDeviceId is the only entry point that
 * stores nothing.
 */
package jp.melviria.tracking.android.unity;

import android.app.Activity;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public final class UnityConnector {
    /**
     * The private constructor means the class is only used through its static methods.
     */
    private UnityConnector() {
    }

    public static void init(Activity activity, String deviceId, String hash) {
        MetaDataProxy.putString(activity, MetaData.deviceId, deviceId);
        // Boolean.valueOf gives true only for "true" in any letter case; null or any other text
        // stores false.
        MetaDataProxy.putBoolean(activity, MetaData.hash, Boolean.valueOf(hash));
    }

    public static void track(Activity activity, String accessCode, String adstoreTransferUrl) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        MetaDataProxy.putString(activity, MetaData.RedirectUrl, adstoreTransferUrl);
        // The logger is set up only here, so it runs on track and not on the other entry points.
        Logger.setup(activity);
        AdStoreConnector.track(activity.getApplicationContext());
    }

    public static void event(Activity activity, String accessCode, String eventname) {
        // The short form passes a null member ID.
        event(activity, accessCode, eventname, null);
    }

    public static void event(Activity activity, String accessCode, String eventName, String memberId) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        AdStoreConnector.event(activity, eventName, memberId);
    }

    public static void addCourse(Activity activity, String accessCode, String courseNumber, String courseName) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        AdStoreConnector.addCourse(activity, courseNumber, courseName);
    }

    public static void changeCourse(Activity activity, String accessCode, String courseNumber, String courseName) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        AdStoreConnector.changeCourse(activity, courseNumber, courseName);
    }

    public static void removeCourse(Activity activity, String accessCode, String courseNumber, String courseName) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        AdStoreConnector.removeCourse(activity, courseNumber, courseName);
    }

    public static String getBrowserUrl(Activity activity, String accessCode) {
        MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
        // The access code is stored first, and the browser URL is then requested with null as the
        // second argument.
        return AdStoreConnector.getBrowserUrl(activity, null);
    }

    public static String getDeviceId(Activity activity) {
        return AdStoreDevice.getId(activity);
    }

}
