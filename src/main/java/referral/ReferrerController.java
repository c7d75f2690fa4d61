package referral;

import install.referrer.ReferrerListenerHolder;

/**
 * State of one referrer read: who is told about it, and the referrer once the store gave it.
 */
public final class ReferrerController {

    /**
     * Public and not final, so it can be replaced or cleared; ReferrerStartAction checks it for
     * null.
     */
    public ReferrerListenerHolder callbackHolder;

    public String referrer;
    public boolean instant;
    public long installBeginSeconds;
    public long clickSeconds;

    public ReferrerController(ReferrerListenerHolder callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    /**
     * Sets all four together; until then referrer is null and the times are zero.
     */
    public void setReferrer(String referrer, boolean instant, long installBeginSeconds, long clickSeconds) {
        this.referrer = referrer;
        this.instant = instant;
        this.installBeginSeconds = installBeginSeconds;
        this.clickSeconds = clickSeconds;
    }
}
