package install.referrer;

/**
 * Wraps one listener; the field is final, so it is fixed once constructed.
 */
public final class ReferrerListenerHolder {
    public final ReferrerListener listener;

    public ReferrerListenerHolder(ReferrerListener listener) {
        this.listener = listener;
    }
}
