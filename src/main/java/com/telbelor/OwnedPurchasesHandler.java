/*
 * Handles the owned in-app purchases that queryPurchases returns after billing setup. An empty or
 * null list is only logged. Otherwise each purchase's token is stored as tokenForReset, and
 * payComplete marks the full unlock when the purchase's first product id is in the non-consumable
 * map.
 */
package com.telbelor;

import app.billing.PurchasesQueryListener;
import app.billing.BillingResult;
import app.billing.Purchase;

import android.util.Log;

import androidx.annotation.NonNull;
import logging.ErrorLogger;

import java.util.List;

class OwnedPurchasesHandler implements PurchasesQueryListener {

    final PurchaseController purchaseController;

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult   billingResult, @NonNull List  purchases) {
        if (purchases == null || purchases.isEmpty()) {
            Log.d("PurchaseController", (new StringBuilder("onQueryPurchasesResponse  purchases.isEmpty or null _billing_initialize_succeeded:")).append(purchaseController._billing_initialize_succeeded).toString());
        } else {
            for (int i = 0; i < purchases.size(); i++) {
                String sPurchasesId = (String) ((Purchase) purchases.get(i)).getProducts().get(0);
                String purchaseToken = ((Purchase) purchases.get(i)).getPurchaseToken();
                // Overwritten for each purchase, so after the loop tokenForReset holds the token
                // of the last purchase, which resetAndroidBuy later consumes.
                purchaseController.tokenForReset = purchaseToken;
                ErrorLogger.log(" product purchase yet! :", sPurchasesId, "PurchaseController");
                if (purchaseController.checkFullUnlockId(sPurchasesId))
                    purchaseController.payComplete();
            }

        }
    }

    OwnedPurchasesHandler(PurchaseController purchaseController) {
        this.purchaseController = purchaseController;
    }
}
