package app.billing;

/**
 * A single deferred callback invoked by billing code.
 */
public interface BillingCallback {
    void runCallback();
}
