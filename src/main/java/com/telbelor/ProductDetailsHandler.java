/*
 * Receives the details that querySkuDetails requests and fills the shared static
 * PurchaseController.productListDetails once; later responses are ignored while the list already
 * has entries. The buy launchers, GetValidProductsDataFromSource and sendSDKtransaction all index
 * into this list.
 */
package com.telbelor;

import app.billing.BillingResult;
import app.billing.ProductDetails;
import app.billing.ConfigIncomingTask;

import text.Strings;

import android.util.Log;

import java.util.List;

class ProductDetailsHandler implements ConfigIncomingTask {
    final PurchaseController purchaseController;

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        Log.i("PurchaseController", "onProductDetailsResponse");
        // A non-zero response code leaves the list untouched.
        if (billingResult.getResponseCode() == 0) {
            if (PurchaseController.productListDetails != null  && PurchaseController.productListDetails.size() > 0) {
                Log.d("PurchaseController", "querySkuDetails productDetailsList != null");
                return;
            }
            PurchaseController.productListDetails.addAll(productDetailsList);
            for (Object productDetails : productDetailsList) {
                // getOneTimePurchaseOfferDetails is dereferenced directly, so each returned
                // product is expected to carry one-time offer details.
                Log.i("PurchaseController", Strings.builder("mProductDetailsMap productDetails.getProductId() = ").append(((ProductDetails) productDetails).getProductId()).append("; getPrice = ").append(((ProductDetails) productDetails).getOneTimePurchaseOfferDetails().getFormattedPrice()).append(" state:").toString());
            }
        }
    }

    ProductDetailsHandler(PurchaseController purchaseController) {
        this.purchaseController = purchaseController;
    }
}
