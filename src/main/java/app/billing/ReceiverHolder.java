package app.billing;

import android.content.Context;
import android.content.IntentFilter;

import java.util.Objects;

/**
 * Owns the purchases broadcast receiver and the context it registers against.
 */
final class ReceiverHolder {
    private final Context context;
    private final PurchasesBroadcastReceiver receiver;

    ReceiverHolder(Context context) {
        this.context = context;
        this.receiver = new PurchasesBroadcastReceiver(this);
    }

    ReceiverHolder(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.receiver = new PurchasesBroadcastReceiver(this, purchasesUpdatedListener);
    }

    final void checkReceiver() {
        PurchasesBroadcastReceiver receiver = this.receiver;
        // The flags value is read but not used afterwards.
        int flags = PurchasesBroadcastReceiver.RECEIVER_FLAGS;
        // Throws if the receiver was never set.
        Objects.requireNonNull(receiver);
    }

    static PurchasesBroadcastReceiver getReceiver(ReceiverHolder receiverHolder) {
        return receiverHolder.receiver;
    }

    /**
     * Returns the updates listener held by the receiver, if it has one.
     */
    final PurchasesUpdatedListener getListener() {
        return PurchasesBroadcastReceiver.getListener(this.receiver);
    }

    final void unregisterReceiver() {
        this.receiver.unregister(this.context);
    }

    final void registerReceiver() {
        // Listens for both purchase updates and alternative billing broadcasts; the receiver must
        // handle both actions.
        IntentFilter intentFilter = new IntentFilter(BillingClientImpl.ACTION_PURCHASES_UPDATED);
        intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
        this.receiver.register(this.context, intentFilter);
    }
}
