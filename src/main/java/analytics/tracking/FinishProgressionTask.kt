/*
 * Runs as a deferred task that closes the progression the user started earlier. It validates a
 * copy of the finish parameters, then compares the finish name with the stored location's event
 * name. On a match it builds a ProgressionEvent from the finish parameters plus the start's
 * details and average item price. It then queues the event, pushes a people update, flushes
 * buffered events and clears the stored location. A mismatch or a missing start only logs a
 * warning.
 */
package analytics.tracking

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules
import app.analytics.events.Resources
import progression.Location
import progression.ProgressionEvent
import progression.ProgressionParameters
import kotlin.math.ceil

internal class FinishProgressionTask(
    private val tracker: EventTracker,
    private val params: DTDFinishProgressionEventParameters,
    private val progressionName: String?) : Function0<Unit> {
    override fun invoke() {
        val state: TrackerState? = tracker.state

        if (state == null) {
            tracker.logNotInitialized("finishProgressionEvent")
            return
        }

        // The caller's parameters object is cloned before validation, so whatever validation does
        // to its argument stays off the caller's instance.
        val params: DTDFinishProgressionEventParameters = this.params.clone()
        val result = ValidatorRules.validateFinishProgressionEvent(progressionName, params)
        // Exclusion is checked under "pe" with the raw progression name.
        if (result == null || Validator.isExcluded("pe", progressionName)) return

        val finishEventName: String = result.eventName
        val finishEventParams = result.parameters
        // The stored location is the only record of a started progression, so a finish without a
        // matching start cannot be paired.
        val lastProgressionEvent: Location? = state.userService.location
        if (lastProgressionEvent == null) {
            Logger.warning("Progression event can't be finished!\n\tDoesn't have any started progression events", null)
            return
        }

        if (lastProgressionEvent.eventName == finishEventName) {
            val sessionId: Long = state.activityService.sessionId ?: return
            val level: Int = state.userService.userLevel
            val now: Long = System.currentTimeMillis()
            var duration: Int = finishEventParams.duration
            // A non-positive supplied duration is replaced by elapsed seconds since the start,
            // rounded up: 1500 ms elapsed gives ceil(1.5) = 2.
            if (duration <= 0) {
                duration = ceil((now - lastProgressionEvent.createTime) / 1000.0).toInt()
            }
            val parameters: ProgressionParameters = ProgressionParameters(
                finishEventParams.successfulCompletion,
                if (duration == 0) null else duration,
                lastProgressionEvent.details,
                lastProgressionEvent.averageItemPrice
            )
            val spent: Resources = Resources(finishEventParams.spent)
            val earned: Resources = Resources(finishEventParams.earned)
            val progressionEvent: ProgressionEvent = ProgressionEvent(
                sessionId,
                level,
                finishEventName,
                parameters,
                spent,
                earned
            )
            state.eventsService.addEvent(progressionEvent)

            // People updates go out only if the people service reports pending changes, since
            // hardSend is false.
            state.sendPeopleUpdate(false)

            state.reportService.sendBufferedEvents()

            // Clearing the location last means the events above still see the progression as
            // active, and a second finish with the same name will find no start.
            state.userService.clearLocation(false)
            Logger.info("The ProgressionEvent: [" + lastProgressionEvent.eventName + "] is finished")
        } else Logger.warning(
            "Progression event can't be finished!\n\tStarted progression event name is [" + lastProgressionEvent.eventName + "]\n\tCurrent event name is [" + finishEventName + ']',
            null
        )
    }
}
