package app.billing;

/**
 * The shared results the client answers with itself.
 */
final class BillingResults {
    /**
     * BillingResult has no setters, so one shared instance can answer many calls.
     */
    static final BillingResult OK_RESULT = new BillingResult(0);
    static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1);
    static final BillingResult BILLING_UNAVAILABLE = new BillingResult(3);
    static final BillingResult ERROR = new BillingResult(6);

    private BillingResults() {
    }
}
