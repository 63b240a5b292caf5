/*
 * AIR entry point for an order. It stores args[0] as the access code metadata, builds an
 * AdStoreOrderDetail from the arguments after the first four, then passes orderId, total and
 * memberId (args 1–3) with it to AdStoreConnector.order and returns null.
 */
package jp.melviria.tracking.android.flash;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * order(accessCode, orderId, total, memberId, then itemCode, itemName, unitPrice, quantity for each line)
 */
public class OrderFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity activity = context.getActivity();
        MetaDataProxy.putString(activity, MetaData.AccessCode, args[0].getAsString());
        AdStoreOrderDetail detail = new AdStoreOrderDetail();
        // Lines come in groups of four from index 4, and an incomplete last group is skipped: with
        // 11 arguments only 4–7 make a line.
        for (int i = 4; i + 3 < args.length; i += 4) {
            detail.add(args[i].getAsString(), args[i + 1].getAsString(), args[i + 2].getAsDouble(),
                    args[i + 3].getAsInt());
        }
        AdStoreConnector.order(activity, args[1].getAsString(), args[2].getAsInt(), args[3].getAsString(), detail);
        return null;
    }
}
