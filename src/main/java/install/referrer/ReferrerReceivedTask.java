package install.referrer;

import base.BaseTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import referral.ReferrerOwner;

/**
 * Queued task for a referrer read from the store: keeps it on the owner's controller, closes the connection and tells
 * the listener that the referrer is ready.
 */
public final class ReferrerReceivedTask extends BaseTask implements Function0 {

    public final ReferrerOwner owner;
    public final String referrer;
    public final boolean instant;
    /**
     * Both times are in seconds.
     */
    public final long installBeginSeconds;
    public final long clickSeconds;

    public ReferrerReceivedTask(ReferrerOwner owner, String referrer, boolean instant, long installBeginSeconds, long clickSeconds) {
        super(0);
        this.owner = owner;
        this.referrer = referrer;
        this.instant = instant;
        this.installBeginSeconds = installBeginSeconds;
        this.clickSeconds = clickSeconds;
    }

    @Override
    public final Object invoke() {
        // The referrer is stored before the connection closes and before the listener hears of it,
        // so the listener can already read it.
        owner.controller.setReferrer(referrer, instant, installBeginSeconds, clickSeconds);
        owner.provider.close();
        ReferrerListenerHolder holder = owner.controller.callbackHolder;
        // Without a holder the ready event is dropped.
        if (holder != null) {
            holder.handleEvent(ReferrerConnectedEvent.INSTANCE);
        }
        // Returns Unit because the task runs as a Kotlin function with no result.
        return Unit.INSTANCE;
    }
}
