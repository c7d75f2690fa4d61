/*
 * Opens the purchase screen for a named consumable item; PurchaseController.buyItem runs it on the
 * UI thread. On any exception the item name, as given, is passed to backCallPurchaseFailItem,
 * which hides the loading view.
 */
package com.telbelor;

import logging.ErrorLogger;

import app.billing.ProductDetailsParamsBuilder;
import app.billing.BillingFlowParams;
import app.billing.ProductDetails;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

class BuyItemFlowLauncher implements Runnable {
    final PurchaseController purchaseController;
    final String sItemName;

    @Override
    public void run() {
        try {
            // getBuyGameProductDetailsIndex maps an unmatched name to index 0, so the flow then
            // opens for the first listed product; an empty list throws here and goes to the catch.
            ImmutableList productList = ImmutableList.of(new ProductDetailsParamsBuilder().setProductDetails((ProductDetails) PurchaseController.productListDetails.get(purchaseController.getBuyGameProductDetailsIndex(sItemName))).buildProductDetailsParams());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).build();
            purchaseController.mBillingClient.launchBillingFlow(purchaseController._activity, billingFlowParams);
        } catch (Exception e) {
            ErrorLogger.error("buyItem:", e.getMessage() == null ? "buyItem failed!" : e.getMessage(), "PurchaseController");
            purchaseController.backCallPurchaseFailItem(sItemName);
        }
    }

    BuyItemFlowLauncher(PurchaseController purchaseController, String sItemName) {
        this.purchaseController = purchaseController;
        this.sItemName = sItemName;
    }
}
