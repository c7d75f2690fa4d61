package app.billing;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives the result of a purchases query along with the purchase list.
 */
public interface PurchasesQueryListener {
    void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List list);
}
