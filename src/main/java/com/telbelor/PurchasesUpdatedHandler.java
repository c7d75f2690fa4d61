/*
 * Handles the purchase updates the billing client delivers after a launched flow. It works out
 * whether the update concerns a consumable item and logs the response code. Code 0 with a list
 * hands each purchase to readPurchase; otherwise the failure goes to the item callback for
 * consumables, or to Callback.fullHideWait. Codes 1 and 7 get extra handling, and any exception
 * ends in payCanceled.
 */
package com.telbelor;

import logging.ErrorLogger;

import app.billing.PurchasesUpdatedListener;
import app.billing.Purchase;
import app.billing.BillingResult;

import android.util.Log;

import java.util.List;

class PurchasesUpdatedHandler implements PurchasesUpdatedListener {

    final PurchaseController purchaseController;


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        int resultCode = billingResult.getResponseCode();
        Log.i("PurchaseController", "onPurchasesUpdated responseCode = " + resultCode + "; purchases = " + purchases);

        try {
            String idSku = "";
            boolean editableSKUs = false;
            if (purchases != null) {
                // Only the first product of the last purchase survives the loop, so with several
                // purchases editableSKUs reflects only the last one.
                for (Object mPurchasesObj : purchases) {
                    Purchase mPurchases = (Purchase) mPurchasesObj;
                    idSku = mPurchases.getProducts().get(0);
                }
                // An empty list leaves idSku as "", which matches no consumable id; a null list
                // skips the check and leaves editableSKUs false.
                editableSKUs = purchaseController.checkBuyItem(idSku);
            }

            switch (resultCode) {
                case 0:
                    Log.i("PurchaseController", "responseCode OK");
                    break;

                case -1:
                    Log.i("PurchaseController", "responseCode SERVICE_DISCONNECTED");
                    break;

                case 1:
                    Log.i("PurchaseController", "responseCode USER_CANCELED");
                    if (editableSKUs) {
                        purchaseController.backCallPurchaseFailItem(purchaseController.getPostfixProduct(idSku));
                    } else {
                        Callback.fullHideWait();
                    }
                    break;
                case -2:
                    Log.i("PurchaseController", "responseCode FEATURE_NOT_SUPPORTED");
                    break;

                case 2:
                    Log.i("PurchaseController", "responseCode SERVICE_UNAVAILABLE");
                    break;

                case 3:
                    Log.i("PurchaseController", "responseCode BILLING_UNAVAILABLE");
                    break;

                case 4:
                    Log.i("PurchaseController", "responseCode ITEM_UNAVAILABLE");
                    break;

                case 5:
                    Log.i("PurchaseController", "responseCode DEVELOPER_ERROR");
                    break;

                case 6:
                    Log.i("PurchaseController", "responseCode ERROR");
                    break;

                case 7:
                    Log.i("PurchaseController", "responseCode ITEM_ALREADY_OWNED");
                    // Already owned is treated as the full unlock: payComplete stores the owned
                    // flag and reports success before Callback.fullBack.
                    purchaseController.payComplete();
                    Callback.fullBack();
                    break;
                case 8:
                    Log.i("PurchaseController", "responseCode ITEM_NOT_OWNED");
                    break;

                case -3:
                    Log.i("PurchaseController", "responseCode SERVICE_TIMEOUT");
                    break;
            }

            // Only code 0 with a non-null list reaches readPurchase; every other combination takes
            // the failure paths.
            if (purchases != null && resultCode == 0) {
                for (Object mPurchasesObj : purchases) {
                    Purchase mPurchases = (Purchase) mPurchasesObj;
                    Log.i("PurchaseController", "onPurchasesUpdated mPurchases.getProducts() = " + mPurchases.getProducts().get(0) + "; getPurchaseState = " + mPurchases.getPurchaseState());
                    purchaseController.readPurchase(mPurchases);
                }
            } else {
                if (purchases != null) {
                    if (!editableSKUs) {
                        Callback.fullHideWait();
                    } else {
                        purchaseController.backCallPurchaseFailItem(purchaseController.getPostfixProduct(idSku));
                    }
                } else {
                    Callback.fullHideWait();
                    // With no list the item name is unknown, so the literal "empty" goes to the
                    // failure callback after the wait view is hidden.
                    purchaseController.backCallPurchaseFailItem("empty");
                }
            }
        } catch (Exception e) {
            ErrorLogger.error("onPurchasesUpdated:", e.getMessage() == null ? "onPurchasesUpdated failed!" : e.getMessage(), "PurchaseController");
            purchaseController.payCanceled();
        }
    }

    PurchasesUpdatedHandler(PurchaseController purchaseController)
    {
        this.purchaseController = purchaseController;
    }
}
