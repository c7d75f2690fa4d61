/*
 * Shows the in-app purchase failure dialog on the UI thread for purchaseFailedDialog, with texts
 * looked up through Callback.getStringById; any exception is logged through ErrorLogger instead of
 * propagating.
 */
package com.telbelor;

import logging.ErrorLogger;

class PurchaseFailedDialogTask implements Runnable {
    final PurchaseController purchaseController;

    @Override
    public void run() {
        try {
            AlertDialogBuilder.operationFailedDialog(purchaseController._activity, Callback.getStringById("str_inapp_purchase"), Callback.getStringById("str_purchase_failed"), Callback.getStringById("common_cancel"));
        } catch (Exception e) {
            ErrorLogger.error("purchaseFailedDialog:", e.getMessage() == null ? "purchaseFailedDialog failed!" : e.getMessage(), "PurchaseController");
        }
    }

    PurchaseFailedDialogTask(PurchaseController purchaseController) {
        this.purchaseController = purchaseController;
    }
}
