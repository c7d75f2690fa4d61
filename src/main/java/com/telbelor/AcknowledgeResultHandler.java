/*
 * Receives the result of the acknowledge request that PurchaseController.readPurchase sends for a
 * full-unlock purchase, and only logs it without inspecting the response code.
 */
package com.telbelor;

import app.billing.AcknowledgeListener;
import app.billing.BillingResult;

import android.util.Log;

class AcknowledgeResultHandler implements AcknowledgeListener {
    final PurchaseController purchaseController;

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult  billingResult) {
        Log.i("PurchaseController", "readPurchase onConsumeResponse onAcknowledgePurchaseResponse");
    }

    AcknowledgeResultHandler(PurchaseController purchaseController) {
        this.purchaseController = purchaseController;
    }
}
