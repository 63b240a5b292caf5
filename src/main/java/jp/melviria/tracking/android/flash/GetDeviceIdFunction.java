/*
 * AIR entry point: ignores its arguments and returns the device id from
 * UnityConnector.getDeviceId, wrapped as an FREObject.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.unity.UnityConnector;

/**
 * getDeviceId(): the device id
 */
public class GetDeviceIdFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        return FREObject.newObject(UnityConnector.getDeviceId(context.getActivity()));
    }
}
