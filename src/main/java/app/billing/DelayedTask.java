package app.billing;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

/**
 * A single runnable that serves two jobs chosen by type, with first and second holding objects
 * typed for that job.
 */
public final class DelayedTask implements Runnable {
    // 0: deliver a consume response; otherwise: cancel a task that runs too long
    public final int type;
    public final Object first;
    public final Object second;

    public DelayedTask(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // For type 0, first must be a ConsumeResponseListener and second a ConsumeRequest.
                ConsumeResponseListener consumeResponseListener = (ConsumeResponseListener) this.first;
                ConsumeRequest consumeRequest = (ConsumeRequest) this.second;
                consumeResponseListener.onConsumeResponse(BillingResults.OK_RESULT, consumeRequest.getPurchaseToken());
                return;
            default:
                // For any other type, first is the Future to watch and second is an optional
                // timeout callback.
                Future future = (Future) this.first;
                Runnable runnable = (Runnable) this.second;
                // A task that already finished or was cancelled is left alone, and the callback
                // does not run.
                if (!future.isDone() && !future.isCancelled()) {
                    // Passing true interrupts the running thread.
                    future.cancel(true);
                    zzb.zzo("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
