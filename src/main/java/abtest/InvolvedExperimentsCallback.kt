/*
 * Does not handle the server's answer directly. Instead it queues a SuitableExperimentsCallback
 * through QueueManager.runIncoming, carrying the involved and suitable experiments together with
 * the manager, and that callback makes the decision.
 */
package abtest

import app.backend.InvolvedExperiment
import com.eltenix.analytics.internal.queue.QueueManager
import experiment.SuitableExperiments

internal class InvolvedExperimentsCallback(
    private val controller: AbTestManager
) : Function2<List<InvolvedExperiment>, SuitableExperiments, Any?> {
    override fun invoke(
        involvedExp: List<InvolvedExperiment>,
        suitableExp: SuitableExperiments
    ): Any? {
        QueueManager.runIncoming(
            SuitableExperimentsCallback(
                involvedExperiments = involvedExp,
                controller = controller,
                suitableExperiment = suitableExp
            )
        )

        return Unit
    }
}
