package app.billing;

import androidx.annotation.NonNull;

/**
 * Receives the result of a consumption with the token that was consumed.
 */
public interface ConsumeResponseListener {
    /**
     * The token lets callers match each answer to its request.
     */
    void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
