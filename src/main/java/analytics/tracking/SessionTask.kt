package analytics.tracking

import base.BaseTask
import com.eltenix.analytics.external.analytics.DTDAnalytics

/** Starts or ends the tracker's session as the app comes to the front or goes to the background. */
class SessionTask(private val start: Boolean) : BaseTask(0), Function0<Unit> {
    override fun invoke() {
        // The tracker is read when the task runs, so it acts on whatever state exists then.
        val tracker = DTDAnalytics.eventTracker
        val state = tracker.state
        if (state == null) {
            tracker.logNotInitialized(if (start) "startSession" else "endSession")
        } else if (start) {
            state.startSession()
        } else {
            state.stopSession()
        }
    }
}
