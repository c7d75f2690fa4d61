package app.billing;

import java.util.List;

/**
 * Pairs a billing result with a purchase list, which may be null.
 */
public final class PurchasesResult {
    private final List purchasesList;
    private final BillingResult billingResult;

    public PurchasesResult(BillingResult billingResult, List purchasesList) {
        this.purchasesList = purchasesList;
        this.billingResult = billingResult;
    }

    public final BillingResult getBillingResult() {
        return this.billingResult;
    }

    public final List getPurchasesList() {
        return this.purchasesList;
    }
}
