package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zzb;

/**
 * Hands the store's PURCHASES_UPDATED broadcasts (the outcome of a purchase flow) to the updates
 * listener.
 */
final class PurchasesBroadcastReceiver extends BroadcastReceiver {
    // The broadcasts come from the store, another app.
    static final int RECEIVER_FLAGS = Context.RECEIVER_EXPORTED;

    private final PurchasesUpdatedListener listener;
    private boolean registered;

    PurchasesBroadcastReceiver(ReceiverHolder receiverHolder) {
        this(receiverHolder, null);
    }

    PurchasesBroadcastReceiver(ReceiverHolder receiverHolder, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.listener = purchasesUpdatedListener;
    }

    static PurchasesUpdatedListener getListener(PurchasesBroadcastReceiver receiver) {
        return receiver.listener;
    }

    final synchronized void register(Context context, IntentFilter intentFilter) {
        // The flag makes a repeated register a no-op. It also keeps unregister from calling
        // unregisterReceiver on a receiver that is not registered, which throws
        // IllegalArgumentException.
        if (!this.registered) {
            context.registerReceiver(this, intentFilter, RECEIVER_FLAGS);
            this.registered = true;
        }
    }

    final synchronized void unregister(Context context) {
        if (this.registered) {
            context.unregisterReceiver(this);
            this.registered = false;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Without a listener, or for any other action, the broadcast is only logged.
        if (this.listener == null || !BillingClientImpl.ACTION_PURCHASES_UPDATED.equals(intent.getAction())) {
            // This client offers no alternative billing, so such a choice has no one to take it.
            zzb.zzo("BillingBroadcastManager", "No listener for " + intent.getAction());
            return;
        }
        Bundle extras = intent.getExtras();
        // Missing extras, or extras without a code, count as 6, the ERROR code of BillingResults.
        int responseCode = extras == null ? 6 : extras.getInt(BillingClientImpl.RESPONSE_CODE, 6);
        this.listener.onPurchasesUpdated(new BillingResult(responseCode), BillingClientImpl.purchasesFrom(extras));
    }
}
