package app.billing;

import java.util.concurrent.Callable;

/**
 * Runs a product details query on an executor; the response goes to the listener.
 */
public final class QueryProductDetailsCallable implements Callable {
    public final BillingClientImpl client;
    public final ConsumeParamsBuilder request;
    public final ConfigIncomingTask listener;

    public QueryProductDetailsCallable(BillingClientImpl billingClientImpl, ConsumeParamsBuilder consumeParamsBuilder, ConfigIncomingTask configIncomingTask) {
        this.client = billingClientImpl;
        this.request = consumeParamsBuilder;
        this.listener = configIncomingTask;
    }

    @Override
    public final Object call() {
        this.client.queryProductDetails(this.request, this.listener);
        return null;
    }
}
