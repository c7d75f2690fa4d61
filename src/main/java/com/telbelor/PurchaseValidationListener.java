/*
 * Receives the receipt-validation outcome that sendSDKtransaction requests from AppsFlyerLib, and
 * logs a BuyGame event with it. Either path tags both the event map and the
 * DTDCustomEventParameters with validation true or false. It then sends them to AppsFlyer and
 * DTDAnalytics and records the result in the info map.
 */
package com.telbelor;

import app.billing.ProductDetails;

import text.Strings;

import android.util.Log;

import logging.ErrorLogger;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.eltenix.analytics.external.analytics.DTDAnalytics;
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters;

import java.util.Map;

class PurchaseValidationListener implements AppsFlyerInAppPurchaseValidatorListener {
    final PurchaseController purchaseController;
    final Map eventValue;
    final DTDCustomEventParameters parameters;
    final Map infoValue;
    final double priceValue;
    final ProductDetails purchaseDetails;

    @Override
    public void onValidateInApp() {
        Log.d("PurchaseController", "Purchase validated successfully");
        eventValue.put("validation", "true");
        parameters.add("validation", "true");
        // The event map is the one sendSDKtransaction filled, so the validation key is added to
        // that same object before it is logged.
        AppsFlyerLib.getInstance().logEvent(purchaseController._activity.getApplicationContext(), "BuyGame", eventValue);
        DTDAnalytics.INSTANCE.customEvent("BuyGame", parameters);
        infoValue.put("af_validated", "true");
        // On success the revenue is the numeric priceValue converted to text.
        infoValue.put("af_revenue", Strings.builder("").append(priceValue).toString());
    }

    @Override
    public void onValidateInAppFailure(String error) {
        ErrorLogger.log("onValidateInAppFailure called: ", error, "PurchaseController");
        eventValue.put("validation", "false");
        parameters.add("validation", "false");
        AppsFlyerLib.getInstance().logEvent(purchaseController._activity.getApplicationContext(), "BuyGame", eventValue);
        DTDAnalytics.INSTANCE.customEvent("BuyGame", parameters);
        infoValue.put("af_validated", "false");
        // The failure path stores the formatted price text instead of the numeric value used in
        // onValidateInApp.
        infoValue.put("af_revenue", purchaseDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
    }

    PurchaseValidationListener(
            PurchaseController purchaseController, Map eventValue, DTDCustomEventParameters parameters, Map infoValue, double priceValue,
            ProductDetails purchaseDetails) {
        this.purchaseController = purchaseController;
        this.eventValue = eventValue;
        this.parameters = parameters;
        this.infoValue = infoValue;
        this.priceValue = priceValue;
        this.purchaseDetails = purchaseDetails;
    }
}
