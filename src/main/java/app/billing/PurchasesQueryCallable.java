package app.billing;

import com.google.android.gms.internal.play_billing.zzu;

import java.util.concurrent.Callable;

/**
 * Runs a purchases query and always calls the listener back exactly once.
 */
final class PurchasesQueryCallable implements Callable {
    final BillingClientImpl client;
    final String productType;
    final PurchasesQueryListener listener;

    PurchasesQueryCallable(BillingClientImpl billingClient, String productType, PurchasesQueryListener listener) {
        this.client = billingClient;
        this.productType = productType;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        PurchasesResult queryPurchases = BillingClientImpl.queryPurchases(this.client, this.productType);
        // A null list is swapped for the list from zzu.zzl, so listeners never receive null.
        if (queryPurchases.getPurchasesList() != null) {
            this.listener.onQueryPurchasesResponse(queryPurchases.getBillingResult(), queryPurchases.getPurchasesList());
        } else {
            this.listener.onQueryPurchasesResponse(queryPurchases.getBillingResult(), zzu.zzl());
        }
        // The result travels through the listener, not the Future.
        return null;
    }
}
