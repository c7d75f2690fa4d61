/*
 * Tracks the billing client connection for PurchaseController, which passes this listener to
 * startConnection in setupService. Each connection change writes _billing_initialize_succeeded and
 * posts the matching NotificationCenter notification. A setup that finishes with response code 0
 * also starts the product-details and owned-purchase queries.
 */
package com.telbelor;

import app.billing.BillingClientStateListener;
import app.billing.BillingResult;

import text.Strings;

import android.util.Log;

class BillingConnectionListener implements BillingClientStateListener {
    final PurchaseController purchaseController;

    @Override
    public void onBillingServiceDisconnected() {
        purchaseController._billing_initialize_succeeded = false;
        Log.d("PurchaseController", Strings.builder("onServiceDisconnected _billing_initialize_succeeded:").append(purchaseController._billing_initialize_succeeded).toString());
        NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitFailed, null);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The flag is set and the success notification posted before the response code is checked,
        // so both also happen on a non-zero setup result.
        purchaseController._billing_initialize_succeeded = true;
        Log.d("PurchaseController", Strings.builder("onServiceConnected _billing_initialize_succeeded:").append(purchaseController._billing_initialize_succeeded).toString());
        NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitSucceeded, null);
        if (billingResult.getResponseCode() == 0) {
            purchaseController.querySkuDetails();
            purchaseController.queryPurchases();
            // Set once both async queries have been started, not when their answers arrive.
            purchaseController._billing_check_purchase_complete = true;
        }
    }

    BillingConnectionListener(PurchaseController purchaseController) {
        this.purchaseController = purchaseController;
    }
}
