/*
 * Runs as a deferred task that records one named custom event. It validates the name and
 * parameters, drops parameters that DeprecatedEventFilter strips for that name, and queues a
 * CustomEvent. The event carries the user level, session and current location.
 */
package analytics.tracking

import analytics.deprecation.DeprecatedEventFilter
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules
import custom.CustomEvent

internal class CustomEventTask(
    private val tracker: EventTracker,
    private val eventName: String?,
    private val params: DTDCustomEventParameters) : Function0<Unit> {
    override fun invoke() {
        val state: TrackerState? = tracker.state
        if (state == null) {
            tracker.logNotInitialized("customEvent")
            return
        }

        // Inside apply, the service and locationList references resolve on the TrackerState, and
        // each bare return leaves invoke.
        state.apply {
            val result = ValidatorRules.validateCustomEvent(eventName, params.params)

            if (result == null || Validator.isExcluded("ce", eventName)) return

            val realEventName = result.name
            // toMutableMap creates a separate map, so stripping deprecated keys does not alter the
            // validator's result map.
            val customParams = result.params.toMutableMap()
            @Suppress("UNCHECKED_CAST")
            DeprecatedEventFilter.stripDeprecatedParams(customParams as MutableMap<String, Any?>, realEventName)

            // The event is built only after validation and filtering, and is dropped if no session
            // is active.
            val sessionId = activityService.sessionId ?: return

            eventsService.addEvent(
                CustomEvent(
                    userService.userLevel,
                    sessionId,
                    realEventName,
                    customParams,
                    locationList
                )
            )
        }
    }
}
