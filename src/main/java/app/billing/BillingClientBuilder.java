package app.billing;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Volatile fields keep setters made on one thread visible to build on another.
 */
public final class BillingClientBuilder {
    private final Context context;
    private volatile boolean pendingPurchasesEnabled;
    private volatile PurchasesUpdatedListener purchasesListener;

    BillingClientBuilder(Context context) {
        this.context = context;
    }

    @NonNull
    public final BillingClient build() {
        // Checks run in order, so the first missing piece is the one reported.
        if (this.context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else if (this.purchasesListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        } else if (!this.pendingPurchasesEnabled) {
            throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
        } else if (this.purchasesListener != null) {
            return new BillingClientImpl(this.pendingPurchasesEnabled, this.context, this.purchasesListener);
        } else {
            return new BillingClientImpl(this.pendingPurchasesEnabled, this.context);
        }
    }

    @NonNull
    public final BillingClientBuilder enablePendingPurchases() {
        this.pendingPurchasesEnabled = true;
        return this;
    }

    @NonNull
    public final BillingClientBuilder setPurchasesListener(@NonNull PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesListener = purchasesUpdatedListener;
        return this;
    }
}
