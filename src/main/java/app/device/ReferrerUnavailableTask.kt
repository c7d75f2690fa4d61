package app.device

import base.BaseTask
import install.referrer.ReferrerStateUnavailable
import referral.ReferrerOwner

/**
 * Queued task for a store referrer service that could not be bound: the listener hears that the referrer is
 * unavailable.
 */
class ReferrerUnavailableTask(private val owner: ReferrerOwner, private val type: Int) : BaseTask(0), Function0<Unit> {
    override fun invoke() {
        // Nothing was bound, so nothing is closed. With no holder or listener, the state is
        // dropped.
        owner.controller.callbackHolder?.listener?.onReferrerState(ReferrerStateUnavailable.INSTANCE)
    }
}
