package app.billing;

import com.google.android.gms.internal.play_billing.zzu;

/**
 * Reports OK with the empty list from zzu.zzl, with no service call.
 */
public final class QueryPurchasesRunnable implements Runnable {
    public final PurchasesQueryListener listener;

    public QueryPurchasesRunnable(PurchasesQueryListener purchasesQueryListener) {
        this.listener = purchasesQueryListener;
    }

    @Override
    public final void run() {
        this.listener.onQueryPurchasesResponse(BillingResults.OK_RESULT, zzu.zzl());
    }
}
