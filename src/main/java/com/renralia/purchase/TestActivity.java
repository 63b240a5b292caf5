/*
 * Sets up a listener that logs failures and consumes every purchase as soon as it is reported,
 * then initializes the wrapper with alerts and starts one purchase on creation. Helper methods
 * show how the other wrapper calls are made.
 */
package com.renralia.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import java.util.ArrayList;

public class TestActivity extends Activity {

    static {
        UniWebViewCustomViewActivitya.a();
    }

    //サンプルソース

    private void getProductsSample() {
        //検索IDを指定
        ArrayList<String> productIds = new ArrayList<String>();
        productIds.add("com.example.ns.dar.85");
        productIds.add("com.example.ns.dar.450");
        productIds.add("com.example.ns.dar.900");

        //商品情報取得
        Purchase.sharedManager().getProducts(productIds, this);
    }

    private void checkPurchasedSample() {
        //検索IDを指定
        ArrayList<String> productIds = new ArrayList<String>();
        productIds.add("com.example.ns.dar.85");
        productIds.add("com.example.ns.dar.450");
        productIds.add("com.example.ns.dar.900");

        //未消費の商品情報の取得
        Purchase.sharedManager().checkPurchased(productIds, this);
    }

    /**
     * transactionId travels only as an extra to PurchaseActivity.
     */
    private void startPurchaseSample(String productId, String transactionId) {
        //購入リクエスト
        Purchase.sharedManager().startPurchase(productId, transactionId, this);
    }

    //購入完了ステップ
    private void finishPurchaseSample(String productId, boolean payCheck) {
        // Called for both new and replayed purchases, so each purchase is consumed right away and
        // later checkPurchased calls report it as false.
        Purchase.sharedManager().finishPurchase(productId, payCheck, this);
    }

    //ライブラリ初期化 イベントリスナー設定
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener is assigned before initialization and the purchase request, because results
        // arrive asynchronously and would be dropped while the listener is null.
        super.onCreate(savedInstanceState);

        //リスナー設定
        Purchase.sharedManager().listener = new Purchase.PurchaseListener() {

            //商品情報取得
            @Override
            public void getProductsListener(String productsData) {

            }

            //未消費の商品情報検索
            @Override
            public void checkPurchasedListener(String productsData) {

            }

            //支払い完了
            @Override
            public void purchasedListener(String productId, String purchaseData, String dataSignature, boolean existenceFlag) {

                //支払い完了処理の実行
                finishPurchaseSample(productId, true);

            }

            //エラー
            @Override
            public void failedListener(int errorCode) {

                // Failures are only logged; the wrapper has already unbound and shown its alert.
                Log.d("TEST", String.format("failedListener:%d", errorCode));

            }

        };

        //iap機能初期化 (第二引数でアラート表示の有無を指定)
        Purchase.sharedManager().initPurchase(this, true);

        //アイテム購入処理の実行
        startPurchaseSample("com.example.ns.dar.85", "transactionId1234567890");

    }
}
