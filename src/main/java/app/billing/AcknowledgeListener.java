package app.billing;

import androidx.annotation.NonNull;

/**
 * Receives the result of an acknowledgement.
 */
public interface AcknowledgeListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
