package app.device

import base.BaseTask
import install.referrer.ReferrerErrorEvent
import referral.ReferrerOwner

/**
 * Queued task for a referrer read that failed with an exception: the connection is closed and the listener hears
 * that the read failed.
 */
class ReferrerErrorTask(private val owner: ReferrerOwner, private val type: Int) : BaseTask(0), Function0<Unit> {
    override fun invoke() {
        // The connection is closed first, so a listener reacting to the error finds it already
        // shut.
        owner.provider.close()
        owner.controller.callbackHolder?.handleEvent(ReferrerErrorEvent.INSTANCE)
    }
}
