package app.billing;

import java.util.concurrent.Callable;

/**
 * Runs acknowledgement on an executor; the outcome reaches the listener.
 */
public final class AcknowledgePurchaseCallable implements Callable {
    public final BillingClientImpl client;
    public final ConsumeParams params;
    public final AcknowledgeListener listener;

    public AcknowledgePurchaseCallable(BillingClientImpl billingClientImpl, ConsumeParams consumeParams, AcknowledgeListener acknowledgeListener) {
        this.client = billingClientImpl;
        this.params = consumeParams;
        this.listener = acknowledgeListener;
    }

    @Override
    public final Object call() {
        this.client.acknowledgePurchaseInternal(this.params, this.listener);
        return null;
    }
}
