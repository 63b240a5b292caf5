/*
 * AIR entry point: passes the activity and args 0–2 as strings to the three-string
 * UnityConnector.event and returns null; fewer than three arguments throws
 * ArrayIndexOutOfBoundsException.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.unity.UnityConnector;

/**
 * eventWithMemberId(accessCode, eventName, memberId)
 */
public class EventWithMemberIdFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        UnityConnector.event(context.getActivity(), args[0].getAsString(), args[1].getAsString(),
                args[2].getAsString());
        return null;
    }
}
