/*
 * Hosts the buy flow. onCreate hands the intent's productId and transactionId to Purchase and
 * finishes at once if that returns false. onActivityResult passes the request code, result code
 * and data back to Purchase and then always finishes.
 */
package com.renralia.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the store's buy screen for Purchase.startPurchase and hands its result back to Purchase.
 */
public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (!Purchase.sharedManager().startPurchaseFromPurchaseActivity(
                intent.getStringExtra("productId"), intent.getStringExtra("transactionId"), this)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Purchase.sharedManager().catchActivityResult(requestCode, resultCode, data);
        finish();
    }
}
