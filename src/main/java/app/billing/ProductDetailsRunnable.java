package app.billing;

import java.util.ArrayList;

/**
 * Delivers OK with a new empty list, with no query.
 */
public final class ProductDetailsRunnable implements Runnable {
    public final ConfigIncomingTask listener;

    public ProductDetailsRunnable(ConfigIncomingTask configIncomingTask) {
        this.listener = configIncomingTask;
    }

    @Override
    public final void run() {
        this.listener.onProductDetailsResponse(BillingResults.OK_RESULT, new ArrayList());
    }
}
