package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the store's billing service (a billing service is not rebuilt here). It keeps the
 * catalogue its caller gives it and the purchases made on it, and answers unpaid: nothing is owned
 * until a caller's own pay() buys a product.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private final Context context;
    private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String[]> purchases = new LinkedHashMap<String, String[]>();
    private int nextOrder = 1;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public void addProduct(String productId, String price, String title, String description) throws JSONException {
        products.put(productId, new JSONObject().put("productId", productId).put("price", price)
                .put("title", title).put("description", description));
    }

    /** Buys a product and gives the result Intent that the buy screen returns. */
    public synchronized Intent pay(String productId) throws JSONException {
        String token = "token-" + productId + "-" + nextOrder++;
        String data = new JSONObject().put("productId", productId).put("purchaseToken", token).toString();
        purchases.put(productId, new String[] {data, "signature-" + token, token});
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", "signature-" + token);
    }

    /**
     * Every requested id is looked up in one catalogue and the type argument is ignored, so in-app
     * products and subscriptions are not told apart. Play's billing service answers per type.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(id)) {
                details.add(products.get(id).toString());
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /**
     * Always answers 0 with a new buy intent, even for a product that was bought and not yet
     * consumed. Play's billing service answers 7 (already owned) in that case.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, String[]> purchase : purchases.entrySet()) {
            items.add(purchase.getKey());
            data.add(purchase.getValue()[0]);
            signatures.add(purchase.getValue()[1]);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    /** Gives 0 when the purchase with that token was consumed, 8 (not owned) otherwise. */
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> purchase : purchases.entrySet()) {
            if (purchase.getValue()[2].equals(purchaseToken)) {
                purchases.remove(purchase.getKey());
                return 0;
            }
        }
        return 8;
    }
}
