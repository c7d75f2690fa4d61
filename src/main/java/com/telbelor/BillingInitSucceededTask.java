/*
 * Runnable that notification_billing_init_succeeded posts to the UI thread; it reads the
 * billing-initialized flag and logs any exception through ErrorLogger under the PurchaseController
 * tag, with fallback text when the message is null.
 */
package com.telbelor;

import logging.ErrorLogger;

class BillingInitSucceededTask implements Runnable {
    final PurchaseController purchaseController;

    @Override
    public void run() {
        try {
            if (purchaseController._billing_initialize_succeeded)
                ;
        } catch (Exception e) {
            ErrorLogger.error("notification_billing_init_succeeded->getInAppPurchases:", e.getMessage() == null ? "notification_billing_init_succeeded->getInAppPurchases failed!" : e.getMessage(), "PurchaseController");
        }
    }

    BillingInitSucceededTask(PurchaseController purchaseController) {
        this.purchaseController = purchaseController;
    }
}
