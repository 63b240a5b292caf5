/*
 * Holds one purchase parsed from its purchase data JSON; malformed JSON makes the constructor
 * throw JSONException.
 */
package com.renralia.nspurchaseplugin.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase, read from its purchase data JSON.
 */
public class IabPurchase {
    String mItemId;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public IabPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString gives an empty string, not null, when productId or purchaseToken is missing.
        mItemId = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getItemId() { return mItemId; }
    public String getToken() { return mToken; }

    @Override
    public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
