package app.billing;

/**
 * The outcome of a billing call: the store's response code (0 is OK).
 */
public final class BillingResult {
    private final int responseCode;

    /**
     * Any code is kept unchecked; negative values such as -1 are valid here.
     */
    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }
}
