/*
 * Queued task that reports a referrer status through the owner's controller callback holder and
 * does nothing when no holder is set. Type 0 tells the listener directly that the referrer is
 * unavailable; any other type passes a disconnect event to the holder, which reports a closed
 * state.
 */
package install.referrer;

import base.BaseTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import referral.ReferrerOwner;

public final class ReferrerCallback extends BaseTask implements Function0 {

    public final int type;
    public final ReferrerOwner owner;

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                ReferrerListenerHolder referrerCallbackHolder = this.owner.controller.callbackHolder;
                if (referrerCallbackHolder != null) {
                    referrerCallbackHolder.listener.onReferrerState(ReferrerStateUnavailable.INSTANCE);
                }
                break;
            // Every nonzero type, including 1, takes this branch.
            default:
                ReferrerListenerHolder callbackHolder = this.owner.controller.callbackHolder;
                if (callbackHolder != null) {
                    callbackHolder.handleEvent(ReferrerDisconnectedEvent.INSTANCE);
                }
                break;
        }
        return Unit.INSTANCE;
    }

    public ReferrerCallback(ReferrerOwner owner, int type) {
        super(0);
        this.type = type;
        this.owner = owner;
    }
}
