/*
 * A one-argument callback whose kind selects the work. Kind 0 deletes inactive experiment state
 * for a list of ids. Any other kind records a referrer event on a TrackerState, flushes buffered
 * events and marks the referrer as sent.
 */
package abtest

import analytics.tracking.TrackerState
import app.analytics.events.ReferrerEvent

internal class DispatchLambda(
    private val target: Any,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Unit? = when (kind) {
        0 -> {
            (target as AbTestManager).abTestRemoteConfigService
                .deleteInactiveExperimentsState(value as List<String>)
        }

        else -> {
            (target as TrackerState).eventsService.addEvent(
                ReferrerEvent(encryptedSource = value as String)
            )

            target.reportService.sendBufferedEvents()

            target.projectService.setRefererSent(true)
        }
    }
}
