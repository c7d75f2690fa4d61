/*
 * Reports the consumeAsync result to the game: code 0 counts as a successful item purchase,
 * anything else as a failure. Both paths report the short name of currentSkuForbuy, the id that
 * readPurchase stored before consuming. For example, an id ending in .lot_3 is reported as lot_3.
 */
package com.telbelor;

import app.billing.BillingResult;
import app.billing.ConsumeResponseListener;

import android.util.Log;

class ConsumeResultHandler implements ConsumeResponseListener {
    final PurchaseController purchaseController;

    @Override
    public void onConsumeResponse(BillingResult BillingResult, String purchaseToken) {
        if (BillingResult.getResponseCode() == 0) {
            Log.i("PurchaseController", "consumePurchase OK");
            purchaseController.backCallPurchaseItem(purchaseController.getPostfixProduct(purchaseController.currentSkuForbuy));
        } else {
            Log.i("PurchaseController", "consumePurchase Failed");
            purchaseController.backCallPurchaseFailItem(purchaseController.getPostfixProduct(purchaseController.currentSkuForbuy));
        }
    }

    ConsumeResultHandler(PurchaseController purchaseController) {
        this.purchaseController = purchaseController;
    }
}
