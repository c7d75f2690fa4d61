package install.referrer;

/**
 * Wraps one listener; the field is final, so it is fixed once constructed.
 */
public final class ReferrerListenerHolder {
    public final ReferrerListener listener;

    public ReferrerListenerHolder(ReferrerListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener the state an event leads to: connected gives ready, an error gives failed, and a
     * disconnect closes the read.
     */
    public void handleEvent(ReferrerEvent event) {
        if (event == ReferrerConnectedEvent.INSTANCE) {
            listener.onReferrerState(ReferrerStateReady.INSTANCE);
        } else if (event == ReferrerErrorEvent.INSTANCE) {
            listener.onReferrerState(ReferrerStateFailed.INSTANCE);
        } else if (event == ReferrerDisconnectedEvent.INSTANCE) {
            listener.onReferrerStateClose(ReferrerStateClosed.INSTANCE);
        } else {
            listener.onReferrerState(ReferrerStateUnknown.INSTANCE);
        }
    }
}
