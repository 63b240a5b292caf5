/*
 * AIR entry point: returns the URL that UnityConnector.getBrowserUrl builds for the access code in
 * args[0], wrapped as an FREObject.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.unity.UnityConnector;

/**
 * getBrowserUrl(accessCode): the transfer URL
 */
public class GetBrowserUrlFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        return FREObject.newObject(UnityConnector.getBrowserUrl(context.getActivity(), args[0].getAsString()));
    }
}
