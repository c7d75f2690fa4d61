package analytics.tracking

import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules
import progression.Location

/** Makes the progression the user's current location, which FinishProgressionTask later reports. */
internal class StartProgressionTask(
    private val tracker: EventTracker,
    private val eventName: String?,
    private val params: DTDStartProgressionEventParameters) : Function0<Unit> {
    override fun invoke() {
        val state: TrackerState? = tracker.state
        if (state == null) {
            tracker.logNotInitialized("startProgressionEvent")
            return
        }

        // The validated name is stored, while exclusion is checked on the raw eventName.
        val name = ValidatorRules.validateStartProgressionEvent(eventName)
        if (name == null || Validator.isExcluded("pe", eventName)) return

        // A progression started while another is open replaces it.
        val details = params.source?.let { mapOf("source" to it) }
        // Start time is wall-clock milliseconds; later events report this name through
        // locationList.
        state.userService.location = Location(name, System.currentTimeMillis(), details, null)
        Logger.info("The ProgressionEvent: [$name] is started")
    }
}
