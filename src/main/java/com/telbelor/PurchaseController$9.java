package com.telbelor;

import app.billing.AcknowledgeListener;
import billing.ResultInfo;

import android.util.Log;

class PurchaseController$9 implements AcknowledgeListener {
    final PurchaseController purchaseController;

    @Override
    public void onAcknowledgePurchaseResponse(ResultInfo  billingResult) {
        Log.i("PurchaseController", "readPurchase onConsumeResponse onAcknowledgePurchaseResponse");
    }

    PurchaseController$9(PurchaseController purchasecontroller) {
        purchaseController = purchasecontroller;
    }
}
