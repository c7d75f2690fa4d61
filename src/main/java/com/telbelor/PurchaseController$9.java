package com.telbelor;

import app.billing.AcknowledgeListener;
import app.billing.BillingResult;

import android.util.Log;

class PurchaseController$9 implements AcknowledgeListener {
    final PurchaseController purchaseController;

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult  billingResult) {
        Log.i("PurchaseController", "readPurchase onConsumeResponse onAcknowledgePurchaseResponse");
    }

    PurchaseController$9(PurchaseController purchasecontroller) {
        purchaseController = purchasecontroller;
    }
}
