/*
 * Runs one of two SDK calls chosen by caseIndex. Case 0 reports through a callback whether
 * tracking is available, and any other index sends a restored subscription history. Without a
 * session, the first case answers true and logs, while the second only logs.
 */
package analytics.tracking

import base.BaseTask
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules
import subscription.SubscriptionHistoryEvent

// caseIndex picks which SDK call this task performs.
class TrackingTask(
    private val owner: EventTracker,
    private val payload: Any?,
    private val caseIndex: Int,
) : BaseTask(0), Function0<Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val session = owner.state
                val callback = payload as Function1<Boolean, Unit>
                if (session == null) {
                    callback(true)
                    owner.logNotInitialized("getTrackingAvailability")
                } else {
                    callback.invoke(session.projectService.trackingAvailable)
                }
            }
            else -> {
                val session = owner.state
                val parameter = payload as List<*>
                if (session == null) {
                    owner.logNotInitialized("subscriptionHistory")
                } else {
                    var history = ValidatorRules.validateSubscriptionHistory(parameter) ?: return
                    // History is sent only while the subscription service still needs a restore.
                    // markAsSendRestoredHistory runs before filtering, so the mark is set even
                    // when no purchases remain.
                    if (!Validator.isExcluded("sbsr", null) && session.subscriptionService.isNeedRestoreHistory) {
                        val sid = session.activityService.sessionId
                        if (sid == null) {
                            Logger.error("Start subscription service is failed, sessionId is lost")
                        } else {
                            session.subscriptionService.markAsSendRestoredHistory()
                            // An empty result from getActualPurchaseList queues and flushes
                            // nothing.
                            val actualPurchaseList = session.projectService.getActualPurchaseList(history)
                            if (actualPurchaseList.isNotEmpty()) {
                                session.eventsService.addEvent(SubscriptionHistoryEvent(actualPurchaseList, sid))
                                session.flushEvents()
                            }
                        }
                    }
                }
            }
        }
    }
}
