package app.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Billing operations; obtain an instance through newBuilder.
 */
public abstract class BillingClient {

    @NonNull
    public abstract BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams billingFlowParams);

    public abstract void consumeAsync(@NonNull ConsumeRequest consumeRequest, @NonNull ConsumeResponseListener consumeResponseListener);

    public abstract void endConnection();

    public abstract void queryProductDetailsAsync(@NonNull ConsumeParamsBuilder consumeParamsBuilder, @NonNull ConfigIncomingTask configIncomingTask);

    public abstract void queryPurchasesAsync(@NonNull QueryParams queryParams, @NonNull PurchasesQueryListener purchasesQueryListener);

    public abstract void startConnection(@NonNull BillingClientStateListener billingClientStateListener);

    public abstract void acknowledgePurchase(@NonNull ConsumeParams consumeParams, @NonNull AcknowledgeListener acknowledgeListener);

    @NonNull
    public static BillingClientBuilder newBuilder(@NonNull Context context) {
        return new BillingClientBuilder(context);
    }
}
