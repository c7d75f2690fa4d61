package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The client's binding to the store's billing service; it tells the state listener of setup and
 * of loss until disconnect.
 */
final class BillingServiceConnection implements ServiceConnection {
    private final BillingClientImpl client;
    private BillingClientStateListener listener;

    BillingServiceConnection(BillingClientImpl client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // asInterface may give null; the client receives that value along with this connection.
        this.client.onServiceConnected(BillingService.asInterface(binder), this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The client is told first, so its state has already changed when the listener hears of
        // the loss.
        this.client.onServiceDisconnected();
        BillingClientStateListener listener = getStateListener();
        if (listener != null) {
            listener.onBillingServiceDisconnected();
        }
    }

    final void setupFinished(BillingResult billingResult) {
        BillingClientStateListener listener = getStateListener();
        if (listener != null) {
            listener.onBillingSetupFinished(billingResult);
        }
    }

    private synchronized BillingClientStateListener getStateListener() {
        return this.listener;
    }

    /** Stops the callbacks and unbinds from the service. */
    final void disconnect() {
        // The listener is cleared under the lock before unbinding, so callbacks arriving during or
        // after the unbind find null and stay silent.
        synchronized (this) {
            this.listener = null;
        }
        this.client.unbind(this);
    }
}
