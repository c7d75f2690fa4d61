package app.billing;

/**
 * Reports OK acknowledgement without calling the service.
 */
public final class AcknowledgeRunnable implements Runnable {
    public final AcknowledgeListener listener;

    public AcknowledgeRunnable(AcknowledgeListener acknowledgeListener) {
        this.listener = acknowledgeListener;
    }

    @Override
    public final void run() {
        this.listener.onAcknowledgePurchaseResponse(BillingResults.OK_RESULT);
    }
}
