/*
 * Creates BillingServiceStandIn holding two products, gem.100 and com.example.ns.dar.85, and
 * registers it with the Robolectric application so that binding to BIND_ACTION in package
 * com.android.vending connects to it. The tests import idle and owned statically to run queued
 * callbacks and to count owned purchases.
 */
package com.renralia.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the billing tests: the billing stand-in bound for the store's action. */
public final class BillingHost {
    private BillingHost() {
    }

    public static BillingServiceStandIn bind() throws JSONException {
        BillingServiceStandIn billing = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
        billing.addProduct("gem.100", "JPY 120", "100 gems", "A bag of gems");
        billing.addProduct("com.example.ns.dar.85", "JPY 85", "85 dar", "Sample product");
        // The intent has to match the binding the code under test makes: the same action and the
        // com.android.vending package.
        Intent bind = new Intent(BillingServiceStandIn.BIND_ACTION).setPackage("com.android.vending");
        // As on Android, unbinding does not report a disconnection.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        return billing;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int owned(BillingServiceStandIn billing) {
        // Counts the entries of INAPP_PURCHASE_ITEM_LIST returned for the inapp type at API
        // version 3.
        return billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
    }
}
