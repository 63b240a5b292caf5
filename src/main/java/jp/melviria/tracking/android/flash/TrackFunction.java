/*
 * AIR entry point: passes the activity and args 0–1 as strings to UnityConnector.track and returns
 * null; fewer than two arguments throws ArrayIndexOutOfBoundsException.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.unity.UnityConnector;

/**
 * track(accessCode, adstoreTransferUrl)
 */
public class TrackFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        UnityConnector.track(context.getActivity(), args[0].getAsString(), args[1].getAsString());
        return null;
    }
}
