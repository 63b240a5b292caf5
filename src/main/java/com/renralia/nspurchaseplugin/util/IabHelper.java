package com.renralia.nspurchaseplugin.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IabHelper {
	IInAppBillingService mService;
    ServiceConnection mServiceConn;
    boolean mSetupDone = false;
    Context mContext;

    public IabHelper(Context context) {
    	mContext = context.getApplicationContext();	// Bind the service to the application context rather than the activity.
    }
    
 // In-app purchase operation error codes.
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    // String constants for Intents and Bundles
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // If already set up, can't do it again.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        // Connection to IAB service
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, 
                   IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                
                // Setup counts as done only once the service connects, so operations called before
                // this callback throw in checkSetupDone. The listener is called only on a
                // successful connection.
                mSetupDone = true;
            	if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup success."));
                }
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, so it binds only to the Play Store's
        // billing service.
        serviceIntent.setPackage("com.android.vending");
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }
    
    public void dispose() {
        // The flag is cleared first so later operations fail in checkSetupDone. A second call does
        // nothing more, because mServiceConn is then null.
        mSetupDone = false;
        if (mServiceConn != null) {
            if (mContext != null) mContext.unbindService(mServiceConn);
            mServiceConn = null;
            mService = null;
        }
    }
    
    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
    
    /**
     * Returns true only when the purchase screen was launched. An error response code or a remote
     * or send failure gives false.
     */
    public boolean startBuyFlow(Activity act, String sku, int requestCode, String developerPayload) {
        checkSetupDone("launchPurchaseFlow");
        boolean result = false;
        Bundle response;
        String itemType = ITEM_TYPE_INAPP;
        
		try {
			// Billing API version 3 is passed on every call to the service.
			response = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, developerPayload);
			int responseCode = getResponseCodeFromBundle(response);
			if (responseCode != BILLING_RESPONSE_RESULT_OK) {
				result = false;
			} else {
				PendingIntent pIntent = response.getParcelable(RESPONSE_BUY_INTENT);
		        // The purchase outcome is delivered to the activity's onActivityResult under
		        // requestCode.
		        act.startIntentSenderForResult(pIntent.getIntentSender(),
		        		requestCode, new Intent(), 0, 0, 0);
				
		        result = true;
			}
		} catch (RemoteException e) {
        	result = false;
		} catch (IntentSender.SendIntentException e) {
        	result = false;
		}
		
		return result;
    }
    
    public interface OnConsumeFinishedListener {
    	/**
         * Called to notify that an in-app purchase consumption has finished.
         * @param result The result of the consumption operation.
         */
        public void onConsumeFinished(IabPurchase purchase, IabResult result);
    }
    
    public void startConsumeFlow(final IabPurchase purchase, final OnConsumeFinishedListener listener) {
    	checkSetupDone("consume");
    	// Created on the calling thread, which must have a Looper; the listener runs on that
    	// thread.
    	final Handler handler = new Handler();
    	
        Runnable r = new Runnable() {
        	public void run() {
                // Carries the single result from the worker thread to the posted runnable; it
                // always holds exactly one entry.
                final List<IabResult> result = new ArrayList<IabResult>();
                try {
					consume(purchase);
					result.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"));
				} catch (IabException e) {
					result.add(e.getResult());
				}
        	    
                handler.post(new Runnable() {
                	@Override
                	public void run() {
                		listener.onConsumeFinished(purchase, result.get(0));
                	}
                });
            }
        };

        // The remote consume call runs off the caller's thread.
        new Thread(r).start();
	}
    
    public void consume(IabPurchase itemInfo) throws IabException {
        checkSetupDone("consume");

        try {
        	String token = itemInfo.getToken();
            String sku = itemInfo.getItemId();
            // A null or empty token is rejected before any remote call.
            if (token == null || token.equals("")) {
                throw new IabException(IABHELPER_ERROR_BASE, "missing token for itemId: " + sku + " " + itemInfo);
            }

            int response = mService.consumePurchase(3, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming itemId " + sku);
            }
        }
        catch (RemoteException e) {
            // Reported under the base error code.
            throw new IabException(IABHELPER_ERROR_BASE, "RemoteException.");
        }
    }
    
    /**
     * Returns null on a remote failure, an error code, missing lists, or no matching SKU.
     */
    public IabPurchase checkPurchasedItem(String sku) {
    	IabPurchase thisPurchase = null;
    	
    	try {
    		// A null continuation token asks for the first page only; any continuation token in
    		// the reply is not followed.
    		Bundle result = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
    		
    		int response = getResponseCodeFromBundle(result);
    		if (response != BILLING_RESPONSE_RESULT_OK) {
    			thisPurchase = null;
    		} else {
    			if ((result.containsKey(RESPONSE_INAPP_ITEM_LIST) && result.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST) && result.containsKey(RESPONSE_INAPP_SIGNATURE_LIST))) {
                    ArrayList<String> ownedSkus = result.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
                    ArrayList<String> purchaseDataList = result.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                    ArrayList<String> signatureList = result.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                    
                    // The three lists are read in parallel by index, so ownedSkus and
                    // signatureList must be at least as long as purchaseDataList.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String id = ownedSkus.get(i);

                        if (sku.equals(id)) {
                        	try {
                        		thisPurchase = new IabPurchase(purchaseDataList.get(i), signatureList.get(i));
                        		break;
                        	} catch (JSONException e) {}
                        }
                    }
    			} else
    				thisPurchase = null;
    		}
    		
    	} catch (RemoteException e) {
        	thisPurchase = null;
        }

    	return thisPurchase;
    }
    
    int getResponseCodeFromBundle(Bundle bundle) {
    	Object o = bundle.get(RESPONSE_CODE);
        // A bundle without a response code counts as success.
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        else if (o instanceof Integer) return ((Integer)o).intValue();
        else if (o instanceof Long) return (int)((Long)o).longValue();
        else throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }
}
