package abtest

import com.eltenix.analytics.internal.domain.EventObject

/**
 * Watches new events for experiments they make suitable; kind 0 is installed by start, kind 1
 * after a refusal or reset.
 */
internal class EventProviderLambda(
    private val target: AbTestManager,
    private val kind: Int
) : Function1<EventObject, Any?> {
    /**
     * kind is not read here: both kinds hand every event to findSuitableExperiments.
     */
    override fun invoke(event: EventObject): Any? {
        target.findSuitableExperiments(event)
        return Unit
    }
}
