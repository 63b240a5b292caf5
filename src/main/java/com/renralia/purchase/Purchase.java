/*
 * Wraps the Play in-app billing service (API version 3, type "inapp") as a singleton to look up
 * products, check ownership, start purchases and consume them. Every public operation needs
 * initPurchase first and then goes through connectService, which binds the service, shows a
 * spinner and blocks a second request until disconnectService runs. Once the service connects, the
 * operation's callback runs its query, unbinds and hands a JSON string to the listener. Failures
 * go through returnError, which unbinds, notifies the listener and shows an alert whose text comes
 * from an asset file. A new purchase leaves the binding open for PurchaseActivity, and the result
 * returns through catchActivityResult.
 */
package com.renralia.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public interface PurchaseListener {
        /**
         * 商品情報取得リスナー
         * @param productsData (json)<br>
         * {<br>
         * "product_id": - 商品ID{<br>
         *   "price": - 商品価格の表示用文字列<br>
         *   "title": - 商品タイトル<br>
         *   "description": - 商品説明<br>
         * },<br>
         * ...<br>
         * }<br>
         */
        public void getProductsListener(String productsData);

        /**
         * 未消費商品一覧リスナー
         * @param productsData (json)<br>
         * {<br>
         * "product_id1": true or false - 未消費の際はtrue<br>
         * "product_id2": true or false<br>
         * ...<br>
         * }<br>
         */
        public void checkPurchasedListener(String productsData);

        /**
         * 支払い完了リスナー<br>
         * この際、支払いは完了しているが決済自体は完了していない。<br>
         * [finishPurchase:]まで呼ばなければ<br>
         * 以後のstartPurchaseで複数回呼ばれる。<br>
         * @param productId - 購入された商品ID
         * @param purchaseData - INAPP_PURCHASE_DATA
         * @param dataSignature - INAPP_DATA_SIGNATURE
         * @param existenceFlag - startPurchase時にすでに商品を持っていた場合はtrue<br>
         *            新たに購入された場合はfalse
         */
        public void purchasedListener(String productId, String purchaseData, String dataSignature, boolean existenceFlag);

        /**
         * 失敗時リスナー<br>
         * @param errorCode - エラーコード (PURCHASE_ERROR_*)
         */
        public void failedListener(int errorCode);
    }

    /**
     * These codes reach failedListener, and the code's decimal string is also the message key in
     * the asset file, so code 3 shows the text stored under "3".
     */
    public static final int PURCHASE_ERROR_NETWORK = 0;
    public static final int PURCHASE_ERROR_UNKNOWN = 1;
    public static final int PURCHASE_ERROR_PAYMENT_CANCELLED = 3;

    /**
     * The wrapper raises these itself: INIT when not initialized, INPUT when building the
     * checkPurchased result fails, DOUBLE_REQUEST when a connection is already in progress.
     */
    public static final int PURCHASE_ERROR_INIT = 100;
    public static final int PURCHASE_ERROR_INPUT = 101;
    public static final int PURCHASE_ERROR_DOUBLE_REQUEST = 102;

    /**
     * Asset holding one flat JSON object of display strings, keyed by the constants below and by
     * error-code strings.
     */
    private static final String PURCHASE_MESSAGE_FILE = "purchase_message_aos.json";
    private static final String PURCHASE_CONNECTING_MESSAGE_KEY = "CONNECTING";
    private static final String PURCHASE_CONFIRM_BUTTON_KEY = "BUTTON";
    private static final String PURCHASE_PURCHASED_MESSAGE_KEY = "PURCHASED";

    /**
     * Passed to startIntentSenderForResult; catchActivityResult only handles results that carry
     * this value.
     */
    private static final int PURCHASE_REQUEST_CODE_PAYMENT = 12345;

    /**
     * Created on the first sharedManager call; all the state below is shared by every caller.
     */
    private static Purchase sPurchaseInstance = null;

    /**
     * Non-null only from onServiceConnected until disconnectService clears it.
     */
    private IInAppBillingService mBillingService;
    /**
     * Activity of the current request, used later for unbinding and for dialogs shown from
     * callbacks such as catchActivityResult; it becomes null on disconnect, so later alerts are
     * skipped with a log.
     */
    private Activity mServiceRequestActivity;

    /**
     * Application context from initPurchase, used for assets, the package name and the
     * PurchaseActivity intent.
     */
    private Context mContext;

    private boolean mIsInit;
    /**
     * True from the bind request until disconnectService, which is what makes overlapping requests
     * fail.
     */
    private boolean mIsConnecting;
    /**
     * Second argument of initPurchase; when false, neither the spinner nor the confirm dialogs
     * appear.
     */
    private boolean mShowAlert;
    /**
     * Non-null means a binding is held; disconnectService uses it as its only guard.
     */
    private ServiceConnection mServiceConnection;

    /**
     * Every notification checks this for null, so if it is not set, results and errors are
     * dropped.
     */
    public PurchaseListener listener;

    // for 検証
    private final boolean mDebugLog = false;
    /**
     * mDebugLog is a false constant, so logDebug never writes anything.
     */
    private final String mDebugTag = "Purchase";
    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }

    public static Purchase sharedManager() {
        if (sPurchaseInstance == null) {
            sPurchaseInstance = new Purchase();
        }

        return sPurchaseInstance;
    }

    /**
     * mIsInit starts false, so every public operation reports an error until initPurchase
     * succeeds.
     */
    private Purchase() {
        mIsInit = false;
    }

    /**
     * Re-reads and parses the whole asset on each call, and returns "" when there is no context,
     * the file is unreadable or invalid, or the key is missing; callers then substitute a default.
     */
    private String getPurchaseMessage(String key) {
        String message = "";
        InputStream inputStream = null;
        BufferedReader forReader = null;
        String buffer = "";
        if (mContext == null) {
            return message;
        }
        try {
            inputStream = mContext.getAssets().open(PURCHASE_MESSAGE_FILE);
            forReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = forReader.readLine()) != null) {
                // Line breaks are dropped, which JSON tolerates between tokens.
                buffer += line;
            }

            JSONObject obj = new JSONObject(buffer);
            message = obj.getString(key);

        } catch (IOException e) {
            Log.d("PURCHASE_ERROR", "purchase_message_aos.json Read Error");
        } catch (JSONException e) {
            Log.d("PURCHASE_ERROR", "purchase_message_aos.json Format Error KEY:" + key);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (forReader != null) {
                try {
                    forReader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        return message;
    }

    /**
     * Order matters: the binding is dropped first, the listener is told next, and the alert comes
     * last, falling back to "ERROR" when no message exists for the code.
     */
    private void returnError(int errorCode, Activity activity) {
        // A rejected double request never bound anything, so unbinding here would tear down the
        // request already in progress.
        if (errorCode!=PURCHASE_ERROR_DOUBLE_REQUEST) {
            disconnectService();
        }

        if (listener != null) {
            listener.failedListener(errorCode);
        }

        String message = getPurchaseMessage(String.valueOf(errorCode));
        String title = "";
        if (message.length() <= 0) {
            message = "ERROR";
        }
        showConfirmAlert(title, message, activity);
    }

    /**
     * Called for both new and already-owned purchases, and it unbinds first. productId falls back
     * to "" if absent, and the alert uses the PURCHASED text or "FINISH".
     */
    private void responsePurchased(String dataJson, String signature, boolean existenceFlag, Activity activity) {
        disconnectService();
        try {
            JSONObject obj = new JSONObject(dataJson);
            String productId = obj.optString("productId");
            if (listener != null) {
                listener.purchasedListener(productId, dataJson, signature, existenceFlag);
            }

            String title = "";
            String message = getPurchaseMessage(PURCHASE_PURCHASED_MESSAGE_KEY);
            if (message.length() <= 0) {
                message = "FINISH";
            }
            showConfirmAlert(title, message, activity);
        } catch (JSONException e) {
            // The binding is already gone, so the disconnect inside returnError does nothing here.
            returnError(PURCHASE_ERROR_NETWORK, activity);
        }
    }

    /**
     * One-shot callback: true means mBillingService is ready to use; false means the request has
     * already been reported as failed.
     */
    private interface ServiceConnectionListener {
        public void stateListener(boolean state);
    }

    /**
     * On rejection, completion gets false before the error is reported. On success, binding is
     * asynchronous and completion runs only when onServiceConnected fires.
     */
    private void connectService(final ServiceConnectionListener completion, final Activity activity) {
        logDebug("connectService");
        if (!mIsInit) {
            completion.stateListener(false);
            returnError(PURCHASE_ERROR_INIT, activity);
            return;
        }

        if (mIsConnecting) {
            completion.stateListener(false);
            returnError(PURCHASE_ERROR_DOUBLE_REQUEST, activity);
            return;
        }

        // Set before binding, so a second call is rejected even while the first is still waiting
        // for the service.
        mIsConnecting = true;
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("onServiceConnected");
                mBillingService = IInAppBillingService.Stub.asInterface(service);
                completion.stateListener(true);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("onServiceDisconnected");
                // returnError clears the connection state before completion sees false.
                returnError(PURCHASE_ERROR_NETWORK, activity);
                completion.stateListener(false);
            }
        };


        mServiceRequestActivity = activity;

        // bindService needs an explicit intent, so the Play Store package is named.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        // Binding through the application context matches the unbind in disconnectService, which
        // uses the same context.
        mServiceRequestActivity.getApplicationContext().bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // The spinner stays up until disconnectService, because it cannot be cancelled by the
        // user.
        enableBlockerAlert(getPurchaseMessage(PURCHASE_CONNECTING_MESSAGE_KEY), mServiceRequestActivity);
    }

    /**
     * Kept so disableBlockerAlert can dismiss the spinner later.
     */
    private ProgressDialog blockerAlert = null;
    private void enableBlockerAlert(String message, Activity activity) {
        if (mShowAlert) {
            if (activity == null) {
                Log.d("PURCHASE_ERROR", "enableBlockerAlert:Activity is null");
            } else {
                blockerAlert = new ProgressDialog(activity);
                blockerAlert.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                blockerAlert.setMessage(message);
                blockerAlert.setCancelable(false);
                blockerAlert.show();
            }
        }
    }

    private void disableBlockerAlert() {
        if (blockerAlert != null) {
            blockerAlert.cancel();
            blockerAlert = null;
        }
    }

    /**
     * The button text comes from the BUTTON key, falling back to "OK". Its null click listener
     * just dismisses the dialog, and setCancelable(false) makes the button the only way out.
     */
    private void showConfirmAlert(String title, String message, Activity activity) {
        if (mShowAlert) {
            if (activity == null) {
                Log.d("PURCHASE_ERROR", "showConfirmAlert:Activity is null");
            } else {
                String buttonText = getPurchaseMessage(PURCHASE_CONFIRM_BUTTON_KEY);
                if (buttonText.length() <= 0) {
                    buttonText = "OK";
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(message);

                alertDialogBuilder.setPositiveButton(buttonText, null);
                alertDialogBuilder.setCancelable(false);

                AlertDialog confirmAlert = alertDialogBuilder.create();
                confirmAlert.show();
            }
        }
    }

    // start all
    public void initPurchase(Activity activity, boolean flag) {
        // A null activity leaves the wrapper uninitialized, so later calls still fail.
        if (activity == null) {
            Log.d("PURCHASE_ERROR", "initPurchase:Activity is null");
            return;
        }

        // Only the first successful call counts; later calls cannot change the alert flag.
        if (mIsInit) {
            return;
        }

        mContext = activity.getApplicationContext();
        mIsInit = true;
        mIsConnecting = false;
        mShowAlert = flag;
    }

    /**
     * Delivers an object keyed by each DETAILS_LIST item's productId, holding price, description
     * and title, e.g. {"id.a":{"price":..,"description":..,"title":..}}.
     */
    public void getProducts(final ArrayList<String> productIds, final Activity activity) {
        logDebug("getProducts");
        if (!mIsInit) {
            returnError(UniWebViewCustomViewActivitya.u, activity);
            return;
        }

        connectService(new ServiceConnectionListener() {
            @Override
            public void stateListener(boolean state) {
                if (!state) {
                    return;
                }

                JSONObject json = new JSONObject();
                try {

                    Bundle reqBundle = new Bundle();
                    reqBundle.putStringArrayList("ITEM_ID_LIST", productIds);
                    Bundle resBundle = mBillingService.getSkuDetails(3, mContext.getPackageName(), "inapp", reqBundle);

                    int responseCode = resBundle.getInt("RESPONSE_CODE");
                    // A non-zero service response is reported as a network error, and no partial
                    // data is delivered.
                    if (responseCode != 0) {
                        returnError(PURCHASE_ERROR_NETWORK, activity);
                        return;
                    }

                    ArrayList<String> resArray = resBundle.getStringArrayList("DETAILS_LIST");
                    // If any entry lacks one of the four fields, a JSONException aborts the whole
                    // result as a network error.
                    for (String check : resArray) {
                        JSONObject checkObj = new JSONObject(check);
                        JSONObject obj = new JSONObject();
                        obj.put("price", checkObj.getString("price"));
                        obj.put("description", checkObj.getString("description"));
                        obj.put("title", checkObj.getString("title"));
                        json.put(checkObj.getString("productId"), obj);
                    }


                } catch (RemoteException e) {
                    returnError(PURCHASE_ERROR_NETWORK, activity);
                    return;
                } catch (JSONException e) {
                    returnError(PURCHASE_ERROR_NETWORK, activity);
                    return;
                }

                // The binding is dropped before the listener is told, so the listener may start
                // another request right away.
                disconnectService();

                if (listener != null) {
                    listener.getProductsListener(json.toString());
                }
            }

        }, activity);

    }

    /**
     * Delivers one boolean per requested ID, true when the ID is among the owned, unconsumed
     * items, e.g. requesting [a, b] while owning b gives {"a":false,"b":true}; duplicate IDs
     * collapse into one key.
     */
    public void checkPurchased(final ArrayList<String> productIds, final Activity activity) {
        logDebug("checkPurchased");
        if (!mIsInit) {
            returnError(UniWebViewCustomViewActivitya.u, activity);
            return;
        }

        connectService(new ServiceConnectionListener() {
            @Override
            public void stateListener(boolean state) {
                if (!state) {
                    return;
                }

                JSONObject json = new JSONObject();
                try {

                    // The continuation token is null, so only the first page of owned items is
                    // read.
                    Bundle resBundle = mBillingService.getPurchases(3, mContext.getPackageName(), "inapp", null);

                    int errors = resBundle.getInt("RESPONSE_CODE");
                    // A non-zero code or a missing list delivers "{}" as a normal result, not as
                    // an error.
                    if (errors != 0 || !resBundle.containsKey("INAPP_PURCHASE_ITEM_LIST")) {
                        // nothing owned to report
                    } else {

                        ArrayList<String> resArray = resBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        for (String productId : productIds) {
                            boolean existFlag = false;
                            for(String check : resArray){
                                if(productId.equals(check)){
                                    existFlag = true;
                                    break;
                                }
                            }

                            json.put(productId, existFlag);
                        }
                    }

                } catch (RemoteException e) {
                    returnError(PURCHASE_ERROR_NETWORK, activity);
                    return;
                } catch (JSONException e) {
                    // json.put is the only JSON call here that can throw, and its failure is
                    // reported as INPUT rather than NETWORK.
                    returnError(PURCHASE_ERROR_INPUT, activity);
                    return;
                }

                disconnectService();

                if (listener != null) {
                    listener.checkPurchasedListener(json.toString());
                }
            }

        }, activity);
    }

    /**
     * If the product is already owned, the stored purchase is replayed through responsePurchased
     * with existenceFlag true. Otherwise PurchaseActivity starts with productId and transactionId
     * extras, and the binding and spinner stay in place for it.
     */
    public void startPurchase(final String productId, final String transactionId, final Activity activity) {
        logDebug("startPurchase");
        if (!mIsInit) {
            returnError(UniWebViewCustomViewActivitya.u, activity);
            return;
        }

        connectService(new ServiceConnectionListener() {
            @Override
            public void stateListener(boolean state) {
                if (!state) {
                    return;
                }

                try {
                    Bundle resBundle = mBillingService.getPurchases(3, mContext.getPackageName(), "inapp", null);
                    int responseCode = resBundle.getInt("RESPONSE_CODE");
                    // If ownership cannot be read, the code does not fail and goes on to a new
                    // purchase.
                    if  (responseCode != 0 ) {
                        // fall through to a new purchase
                    } else {
                        boolean existFlag = false;
                        String dataJson = "";
                        String fmtSignature = "";

                        if (resBundle.containsKey("INAPP_PURCHASE_ITEM_LIST")) {
                            ArrayList<String> resArray = resBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                            ArrayList<String> purchaseArray = resBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            ArrayList<String> signatureArray = resBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                            // The item, data and signature lists are parallel, so index i selects
                            // matching entries from all three.
                            for (int i = 0; i < resArray.size(); i++) {
                                if(productId.equals(resArray.get(i))){
                                    existFlag = true;
                                    dataJson = purchaseArray.get(i);
                                    fmtSignature = signatureArray.get(i);
                                    break;
                                }
                            }
                        }

                        if(existFlag){
                            responsePurchased(dataJson, fmtSignature, true, activity);
                            return;
                        }
                    }

                } catch (RemoteException e) {
                    returnError(PURCHASE_ERROR_NETWORK, activity);
                    return;
                }

                // The intent is built from the application context but started through the
                // caller's activity.
                Intent intent = new Intent(mContext, PurchaseActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("transactionId", transactionId);
                activity.startActivity(intent);
            }

        }, activity);
    }

    /**
     * Consumes the purchase token stored for productId, which stops the product from showing as
     * owned. When payCheck is false, nothing happens and no binding is made. Failures are only
     * logged and the listener is never told, but the binding is always dropped at the end.
     */
    public void finishPurchase(final String productId, final boolean payCheck, final Activity activity) {
        logDebug("finishPurchase");
        if (!mIsInit) {
            returnError(UniWebViewCustomViewActivitya.u, activity);
            return;
        }

        if (payCheck) {
            connectService(new ServiceConnectionListener() {
                @Override
                public void stateListener(boolean state) {
                    if (!state) {
                        return;
                    }

                    try {
                        String dataJson = "";
                        Bundle resBundle = mBillingService.getPurchases(3, mContext.getPackageName(), "inapp", null);

                        int responseCode = resBundle.getInt("RESPONSE_CODE");
                        if (responseCode == 0 && resBundle.containsKey("INAPP_PURCHASE_ITEM_LIST")) {
                            ArrayList<String> resArray = resBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                            ArrayList<String> purchaseArray = resBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            for (int i = 0; i < resArray.size(); i++) {
                                if(productId.equals(resArray.get(i))){
                                    dataJson = purchaseArray.get(i);
                                    break;
                                }
                            }
                        }

                        // Empty means no owned entry matched productId; a null entry in the data
                        // list is treated the same way.
                        if (dataJson == null || dataJson.length() == 0) {
                            Log.d("PURCHASE_ERROR", String.valueOf(PURCHASE_ERROR_INPUT));
                        } else {
                            JSONObject obj = new JSONObject(dataJson);
                            String purchaseToken = obj.optString("purchaseToken");
                            mBillingService.consumePurchase(3, mContext.getPackageName(), purchaseToken);
                        }

                    } catch (RemoteException e) {
                        Log.d("PURCHASE_ERROR", String.valueOf(PURCHASE_ERROR_NETWORK));
                    } catch (JSONException e) {
                        Log.d("PURCHASE_ERROR", String.valueOf(PURCHASE_ERROR_NETWORK));
                    }

                    disconnectService();
                }

            }, activity);
        }
    }

    /**
     * The first argument is compared with the request code. Returns true when the result was
     * handled. Non-empty data and signature mean a new purchase (existenceFlag false), missing
     * extras mean cancelled, and a null intent means unknown. activityResult is not consulted.
     */
    public boolean catchActivityResult(int resultCode, int activityResult, Intent args) {
        logDebug("catchActivityResult");
        if (PURCHASE_REQUEST_CODE_PAYMENT == resultCode) {
            if(args != null)
            {
                String data = args.getStringExtra("INAPP_PURCHASE_DATA");
                String fmtSignature = args.getStringExtra("INAPP_DATA_SIGNATURE");

                if (data != null && fmtSignature != null && data.length() != 0 && fmtSignature.length() != 0)
                {
                    // The activity saved when startPurchase connected receives the alert, since
                    // that binding is still open.
                    responsePurchased(data, fmtSignature, false, mServiceRequestActivity);
                }else{
                    returnError(PURCHASE_ERROR_PAYMENT_CANCELLED, mServiceRequestActivity);
                }
            }else{
                returnError(PURCHASE_ERROR_UNKNOWN, mServiceRequestActivity);
            }
            return true;
        }

        return false;
    }

    /**
     * Passes any code through returnError unchanged, so the alert text is looked up under that
     * code's string.
     */
    public void catchActivityError(int resultCode) {
        logDebug("catchActivityError");
        returnError(resultCode, mServiceRequestActivity);
    }

    /**
     * Public and repeatable: once mServiceConnection is null, further calls do nothing. It clears
     * every connection field and the spinner together.
     */
    public void disconnectService() {
        logDebug("disconnectService");
        if (mServiceConnection != null) {
            mServiceRequestActivity.getApplicationContext().unbindService(mServiceConnection);
            mServiceConnection = null;
            mBillingService = null;
            mIsConnecting = false;
            disableBlockerAlert();
            mServiceRequestActivity = null;
        }
    }

    // PurchaseActivityから購入画面を起動する
    public boolean startPurchaseFromPurchaseActivity(String productId, String payload, PurchaseActivity actObj) {
        // Depends on the binding left open by startPurchase; without it, this returns false and
        // reports nothing.
        logDebug("startPurchaseFromPurchaseActivity");
        if (!mIsConnecting) {
            Log.d("PURCHASE_ERROR", "startPurchaseFromPurchaseActivity disconnectedService");
            return false;
        }

        try {

            Bundle buyIntentBundle = mBillingService.getBuyIntent(3, mContext.getPackageName(), productId, "inapp", payload);
            if (buyIntentBundle.getInt("RESPONSE_CODE") == PURCHASE_ERROR_NETWORK) {
                // Launched through actObj, so the purchase result returns to that activity with
                // request code 12345, which catchActivityResult recognizes.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                actObj.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        PURCHASE_REQUEST_CODE_PAYMENT, new Intent(), 0, 0, 0);

                return true;
            }

            // Any other response code is reported as a network error, which also unbinds.
            returnError(PURCHASE_ERROR_NETWORK, mServiceRequestActivity);
        } catch (RemoteException e) {
            returnError(PURCHASE_ERROR_NETWORK, mServiceRequestActivity);
        } catch (IntentSender.SendIntentException e) {
            returnError(PURCHASE_ERROR_NETWORK, mServiceRequestActivity);
        }

        return false;
    }

}
