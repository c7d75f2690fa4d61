package app.billing;

import androidx.annotation.NonNull;

/**
 * Connection lifecycle callbacks for the billing service.
 */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(@NonNull BillingResult billingResult);
}
