package referral;

import base.BaseTask;
import install.referrer.ReferrerListenerHolder;
import install.referrer.ReferrerStateUnknown;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Queued task for a connection that gave no referrer details: the read ends with the referrer unknown.
 */
public final class ReferrerStartAction extends BaseTask implements Function0 {

    public final ReferrerOwner owner;
    public final int type;

    public ReferrerStartAction(ReferrerOwner owner, int type) {
        super(0);
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final Object invoke() {
        // The provider is closed first, so it is already released when the listener is told.
        owner.provider.close();
        ReferrerListenerHolder holder = owner.controller.callbackHolder;
        // With no holder, no one hears the result, but the provider is still closed.
        if (holder != null) {
            holder.listener.onReferrerState(ReferrerStateUnknown.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
