/*
 * Opens the purchase screen for the first entry of PurchaseController.productListDetails;
 * PurchaseController.buy runs it on the UI thread. Any exception is logged and reported as a
 * cancel through payCanceled, for example an empty list when product details have not arrived.
 */
package com.telbelor;

import logging.ErrorLogger;

import app.billing.ProductDetailsParamsBuilder;
import app.billing.BillingFlowParams;
import app.billing.ProductDetails;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

class BuyFlowLauncher implements Runnable {
    final PurchaseController purchaseController;

    @Override
    public void run() {
        try {
            // The product is always index 0, in whatever order the details query returned the
            // list.
            ImmutableList productList = ImmutableList.of(new ProductDetailsParamsBuilder().setProductDetails((ProductDetails) PurchaseController.productListDetails.get(0)).buildProductDetailsParams());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).build();
            purchaseController.mBillingClient.launchBillingFlow(purchaseController._activity, billingFlowParams);
        } catch (Exception e) {
            ErrorLogger.error("buy:", e.getMessage() == null ? "buy failed!" : e.getMessage(), "PurchaseController");
            purchaseController.payCanceled();
        }
    }

    BuyFlowLauncher(PurchaseController purchaseController) {
        this.purchaseController = purchaseController;
    }
}
