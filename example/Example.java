/*
 * Runs the plug-ins end to end under Robolectric, acting as their hosts: it starts a
 * TrackingServer, points the tracking metadata at it, registers a billing object for the billing
 * bind intent and hands one activity to Unity and AIR. Each plug-in is then called as its host
 * would call it. Results come back through shared state (UnityPlayer messages, ShadowLog, a
 * purchase listener and the server's recorded requests), and they are printed before the server
 * stops.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.android.vending.billing.BillingServiceStandIn;
import com.renralia.nsplugin.NsPlugin;
import com.renralia.purchase.Purchase;
import com.unity3d.player.UnityPlayer;

import io.ralnetro.android.RalneTro;
import io.ralnetro.android.RewardRequest;
import io.ralnetro.android.jni.RalneTroJniSupport;
import io.ralnetro.android.unity.RalneTroUnitySupport;

import java.util.ArrayList;
import java.util.List;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.flash.FlashConnector;
import jp.melviria.tracking.android.unity.UnityConnector;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import trackingserver.TrackingServer;

/**
 * The start: under Robolectric it does the hosts' part (tracking server, billing service, an
 * activity for Unity and AIR) and calls the plug-ins as their hosts would, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        TrackingServer server = new TrackingServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rest reads MetaData.ServerUrl on every request, so this must be stored before the first
        // track or event.
        MetaDataProxy.putString(activity, MetaData.ServerUrl, server.getUrl());
        // The permission and ANDROID_ID are set before any plug-in is called, so device lookups
        // see these values.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        BillingServiceStandIn billing = new BillingServiceStandIn(activity.getApplication());
        billing.addProduct("gem.100", "JPY 120", "100 gems", "A bag of gems");
        // unbindService is told not to call onServiceDisconnected, so unbinding does not report
        // the service as lost.
        shadowOf(activity.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // Any bindService with BIND_ACTION and the vending package connects to the billing object
        // above.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingServiceStandIn.BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);

        UnityPlayer.currentActivity = activity;
        FREContext air = new FlashConnector().createContext("main");
        // The AIR functions get their activity from context.getActivity(), so the context needs it
        // before any function is called.
        air.setActivity(activity);

        NsPlugin nsPlugin = new NsPlugin();
        System.out.println("NsPlugin.getAppliVersion: " + nsPlugin.getAppliVersion(activity));
        System.out.println("NsPlugin.getTerminalKey: " + nsPlugin.getTerminalKey(activity));
        NsPlugin.MemoryTotals totals = nsPlugin.getMemoryTotals();
        System.out.println("NsPlugin.getMemoryTotals: MemTotal " + totals.MemTotal + " MB, MemFree " + totals.MemFree
                + " MB");

        UnityConnector.track(activity, "UNITY1", server.getUrl() + "/transfer");
        UnityConnector.event(activity, "UNITY1", "tutorial_done");
        // Blocks until the server has the track and event requests, so the output printed later
        // includes them.
        server.await("track", 0, 10000);
        server.await("event", 0, 10000);

        RalneTroUnitySupport.activate("game");
        RalneTroUnitySupport.init("app-id", "app-key");
        // Calls the listener as the SDK would on a click, with a reward request.
        RalneTro.getListener().onPlacementContentClick("placement-1", new RewardRequest("r1", "coin", 5, "tk"));

        RalneTroJniSupport.initStaticLibrary();
        RalneTro.getListener().onPlacementContentShow("placement-2");
        // The native library's output is read back from the log tag ralnetro.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ralnetro")) {
            System.out.println("native library got: " + item.msg);
        }

        // AIR1 is the access code argument; the function returns the transfer URL built by
        // UnityConnector.getBrowserUrl.
        System.out.println("AIR getBrowserUrl: "
                + air.getFunctions().get("getBrowserUrl").call(air, new FREObject[] {FREObject.newObject("AIR1")})
                        .getAsString());

        final List<String> purchaseEvents = new ArrayList<String>();
        // Set before initPurchase and getProducts so every callback they make is recorded.
        Purchase.sharedManager().listener = new Purchase.PurchaseListener() {
            public void getProductsListener(String productsData) {
                purchaseEvents.add("getProductsListener " + productsData);
            }

            public void checkPurchasedListener(String productsData) {
                purchaseEvents.add("checkPurchasedListener " + productsData);
            }

            public void purchasedListener(String productId, String data, String signature, boolean existence) {
                purchaseEvents.add("purchasedListener " + productId);
            }

            public void failedListener(int errorCode) {
                purchaseEvents.add("failedListener " + errorCode);
            }
        };
        Purchase.sharedManager().initPurchase(activity, false);
        ArrayList<String> ids = new ArrayList<String>();
        ids.add("gem.100");
        Purchase.sharedManager().getProducts(ids, activity);
        // Runs what is queued on the main looper, so posted callbacks reach the listener before
        // the list prints.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("purchase listener got: " + purchaseEvents);

        System.out.println("UnitySendMessage got: " + UnityPlayer.getMessages());
        for (TrackingServer.Request request : server.getRequests()) {
            System.out.println("tracking server recorded: " + request);
        }
        server.stop();
    }
}
