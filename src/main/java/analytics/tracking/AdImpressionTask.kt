/*
 * Runs as a deferred task that records one ad impression with revenue. It reads the tracker's
 * current state, validates the ad fields and builds a CustomAdImpressionEvent from the validated
 * values. The event is queued on the events service under the active session.
 */
package analytics.tracking

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules
import events.CustomAdImpressionEvent

/**
 * Holds the raw ad fields and uses them only when invoked, so creating the task has no effect
 * until it runs.
 */
internal class AdImpressionTask(private val tracker: EventTracker, private val network: String?, private val revenue: Double, private val placement: String?, private val unit: String?) :
    Function0<Unit> {
    override fun invoke() {
        val state: TrackerState? = tracker.state

        if (state == null) {
            tracker.logNotInitialized("adImpression")
            return
        }

        val result = ValidatorRules.validateAdImpression(network, revenue, placement, unit)
        // A null validation result or an exclusion under "adrv" drops the impression silently,
        // with nothing logged here.
        if (result == null || Validator.isExcluded("adrv", null)) return
        val session = state.activityService.sessionId
        // Without an active session id there is nothing to attach the event to, so it is
        // discarded.
        if (session == null) return

        val adRevenueEvent: CustomAdImpressionEvent = CustomAdImpressionEvent(
            session, result.network, result.revenue, result.placement, result.unit,
            state.locationList
        )

        state.eventsService.addEvent(adRevenueEvent)
    }
}
