package com.renralia.nspurchaseplugin.util;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.purchase.InAppPurchaseActivitya;

public abstract class HttpPostHandler extends Handler{
    static {
        InAppPurchaseActivitya.a();
    }
	public void handleMessage(Message message){
		String reply;
		
		boolean result = message.getData().getBoolean("http_post_success");
		// Both keys must be present in the message data; a missing "http_response" makes toString
		// throw before either callback runs.
		reply = message.getData().get("http_response").toString();
		if(result)
            onPostSuccess(reply);
		else
            onPostFailed(reply);
	}
	public abstract void onPostSuccess(String reply);
	public abstract void onPostFailed(String reason);
}
