package app.billing;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives purchase updates; unlike the query callback, the list may be null.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@NonNull BillingResult billingResult, List list);
}
