/*
 * Drives IabHelper against the BillingServiceStandIn that BillingHost binds: setup, buy flow,
 * ownership checks, and both synchronous and asynchronous consumption. setUp binds billing before
 * the helper is created. setUpHelper must run before other helper calls, because buying before
 * setup and consuming after dispose both throw IllegalStateException. The main looper is idled by
 * hand so that connection and result callbacks run.
 */
package com.renralia.nspurchaseplugin.util;

import static com.renralia.purchase.BillingHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.BillingServiceStandIn;
import com.renralia.purchase.BillingHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private BillingServiceStandIn billing;
    private Activity activity;
    private IabHelper helper;

    @Before
    public void setUp() throws Exception {
        billing = BillingHost.bind();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new IabHelper(activity);
    }

    /**
     * startSetup reports through a callback once the looper runs. This returns the first result,
     * and get(0) throws if none arrived.
     */
    private IabResult setUpHelper() {
        List<IabResult> results = new ArrayList<IabResult>();
        helper.startSetup(results::add);
        idle();
        return results.get(0);
    }

    @Test
    public void setupBuyCheckAndConsume() throws Exception {
        assertEquals(0, setUpHelper().getResponse());

        assertTrue(helper.startBuyFlow(activity, "gem.100", 7, "payload"));
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(7, request.requestCode);
        // The buy flow's PendingIntent must carry the requested id in its productId extra.
        assertEquals("gem.100", shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent().getStringExtra("productId"));

        assertNull(helper.checkPurchasedItem("gem.100"));
        // pay records an owned purchase with the billing service; until then checkPurchasedItem
        // returns null.
        billing.pay("gem.100");
        IabPurchase owned = helper.checkPurchasedItem("gem.100");
        assertEquals("gem.100", owned.getItemId());
        helper.consume(owned);
        assertNull(helper.checkPurchasedItem("gem.100"));

        billing.pay("gem.100");
        List<IabResult> consumed = new ArrayList<IabResult>();
        helper.startConsumeFlow(helper.checkPurchasedItem("gem.100"), (purchase, result) -> consumed.add(result));
        // The consume result arrives asynchronously, so this polls up to 100 times, 20 ms apart
        // (about two seconds), idling the looper each time.
        for (int i = 0; i < 100 && consumed.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(0, consumed.get(0).getResponse());
        assertNull(helper.checkPurchasedItem("gem.100"));

        helper.dispose();
        // dispose unbinds the billing connection, and Robolectric records that unbinding.
        assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().size() > 0);
        assertThrows(IllegalStateException.class, () -> helper.consume(owned));
    }

    @Test
    public void consumeFailuresAndCallsBeforeSetup() throws Exception {
        assertThrows(IllegalStateException.class, () -> helper.startBuyFlow(activity, "gem.100", 7, ""));
        setUpHelper();

        // A purchase without a purchaseToken fails with IABHELPER_ERROR_BASE as its response code.
        IabException noToken = assertThrows(IabException.class,
                () -> helper.consume(new IabPurchase("{\"productId\":\"gem.100\"}", "")));
        assertEquals(IabHelper.IABHELPER_ERROR_BASE, noToken.getResult().getResponse());

        // With a token but no owned purchase, the failure message names the item id.
        IabException notOwned = assertThrows(IabException.class,
                () -> helper.consume(new IabPurchase("{\"productId\":\"gem.100\",\"purchaseToken\":\"t\"}", "")));
        assertEquals("Error consuming itemId gem.100", notOwned.getMessage());
    }
}
