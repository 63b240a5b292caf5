/*
 * Tests the Purchase singleton against BillingServiceStandIn. It covers fetching product details,
 * checking ownership, buying through PurchaseActivity, re-buying an owned item and consuming it,
 * plus error codes and alerts. setUp clears the static instance so each test gets a fresh manager,
 * then installs a listener that records every callback as a string. Most calls finish only after
 * the main looper is idled, so assertions follow idle() and read the last recorded event.
 */
package com.renralia.purchase;

import static com.renralia.purchase.BillingHost.idle;
import static com.renralia.purchase.BillingHost.owned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final List<String> events = new ArrayList<String>();
    private BillingServiceStandIn billing;
    private Activity activity;
    private Purchase purchase;

    @Before
    public void setUp() throws Exception {
        // Without this reset, the singleton from an earlier test would be reused, along with its
        // listener and setup state.
        ReflectionHelpers.setStaticField(Purchase.class, "sPurchaseInstance", null);
        billing = BillingHost.bind();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        purchase = Purchase.sharedManager();
        purchase.listener = new Purchase.PurchaseListener() {
            public void getProductsListener(String productsData) {
                events.add("products:" + productsData);
            }

            public void checkPurchasedListener(String productsData) {
                events.add("checked:" + productsData);
            }

            public void purchasedListener(String productId, String purchaseData, String dataSignature,
                    boolean existenceFlag) {
                events.add("purchased:" + productId + ":" + existenceFlag);
            }

            public void failedListener(int errorCode) {
                events.add("failed:" + errorCode);
            }
        };
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    /**
     * startPurchase launches PurchaseActivity for the product. Building that activity from the
     * launch intent starts the buy flow, whose IntentSender request the test can then answer.
     */
    private ShadowActivity startedPurchaseActivity(String productId) {
        purchase.startPurchase(productId, "tx-1", activity);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
        return shadowOf(Robolectric.buildActivity(PurchaseActivity.class, started).setup().get());
    }

    @Test
    public void productsPurchaseAndConsume() throws Exception {
        purchase.initPurchase(activity, false);

        // unknown is not one of BillingHost's products, so it must be missing from the details and
        // reported as not owned.
        ArrayList<String> ids = new ArrayList<String>(List.of("gem.100", "unknown"));
        purchase.getProducts(ids, activity);
        idle();
        JSONObject products = new JSONObject(last().substring("products:".length()));
        assertEquals("JPY 120", products.getJSONObject("gem.100").getString("price"));
        assertEquals("100 gems", products.getJSONObject("gem.100").getString("title"));
        assertEquals("A bag of gems", products.getJSONObject("gem.100").getString("description"));
        // Only gem.100 appears in the details; unknown ids are dropped instead of being sent back
        // empty.
        assertEquals(1, products.length());

        purchase.checkPurchased(ids, activity);
        idle();
        assertEquals("checked:{\"gem.100\":false,\"unknown\":false}", last());

        ShadowActivity buyScreen = startedPurchaseActivity("gem.100");
        ShadowActivity.IntentSenderRequest request = buyScreen.getLastIntentSenderRequest();
        assertEquals("gem.100", shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent().getStringExtra("productId"));
        // Answering RESULT_OK with the intent from pay completes the purchase. The false flag
        // marks an item that was not already owned.
        buyScreen.callOnActivityResult(request.requestCode, Activity.RESULT_OK, billing.pay("gem.100"));
        assertEquals("purchased:gem.100:false", last());

        purchase.checkPurchased(ids, activity);
        idle();
        assertEquals("checked:{\"gem.100\":true,\"unknown\":false}", last());

        // Buying an item that is already owned reports purchased with existenceFlag true.
        purchase.startPurchase("gem.100", "tx-2", activity);
        idle();
        assertEquals("purchased:gem.100:true", last());

        // finishPurchase consumes the item, so the billing service holds no purchases afterwards.
        purchase.finishPurchase("gem.100", true, activity);
        idle();
        assertEquals(0, owned(billing));
        purchase.checkPurchased(ids, activity);
        idle();
        assertEquals("checked:{\"gem.100\":false,\"unknown\":false}", last());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("failed")));
    }

    @Test
    public void errorsReachTheListenerAndTheAlert() throws Exception {
        // Before initPurchase, getProducts reports code 100 at once, without any idle.
        purchase.getProducts(new ArrayList<String>(List.of("gem.100")), activity);
        assertEquals("failed:100", last());

        purchase.initPurchase(activity, true);
        // The second checkPurchased is made before the first one finishes, since no idle runs
        // between them. That yields code 102 and an alert with the in-progress message.
        purchase.checkPurchased(new ArrayList<String>(List.of("gem.100")), activity);
        purchase.checkPurchased(new ArrayList<String>(List.of("gem.100")), activity);
        assertEquals("failed:102", last());
        assertEquals("Another purchase is in progress.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Idling lets the pending check complete before the purchase starts.
        idle();

        ShadowActivity buyScreen = startedPurchaseActivity("gem.100");
        // A RESULT_CANCELED answer reports code 3, shows the cancellation alert and leaves nothing
        // owned.
        buyScreen.callOnActivityResult(buyScreen.getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED,
                new Intent());
        assertEquals("failed:3", last());
        assertEquals("The purchase was cancelled.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, owned(billing));
    }

    @Test
    public void testActivityBuysAndFinishesItsProduct() throws Exception {
        // TestActivity starts a purchase of com.example.ns.dar.85 on its own when it is created.
        TestActivity sample = Robolectric.buildActivity(TestActivity.class).setup().get();
        idle();
        Intent started = shadowOf(sample).getNextStartedActivity();
        assertEquals("com.example.ns.dar.85", started.getStringExtra("productId"));
        ShadowActivity buyScreen = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, started).setup().get());

        buyScreen.callOnActivityResult(buyScreen.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
                billing.pay("com.example.ns.dar.85"));
        // Ownership is 1 right after the result and drops to 0 only after idling, so TestActivity
        // consumes the item through a queued callback.
        assertEquals(1, owned(billing));
        idle();
        assertEquals(0, owned(billing));
    }
}
