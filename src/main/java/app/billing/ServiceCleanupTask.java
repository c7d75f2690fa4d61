package app.billing;

import java.util.concurrent.Callable;

/**
 * Disconnects the service connection on an executor thread.
 */
public final class ServiceCleanupTask implements Callable {
    public final BillingServiceConnection connection;

    public ServiceCleanupTask(BillingServiceConnection billingServiceConnection) {
        this.connection = billingServiceConnection;
    }

    @Override
    public final Object call() {
        this.connection.disconnect();
        return null;
    }
}
