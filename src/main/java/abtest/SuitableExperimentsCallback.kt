/*
 * Decides what happens to an offer once the server's list of involved experiments arrives. An
 * empty list means refusal: Failure is reported, the activation task stops, the suitable
 * experiments are marked refused and the manager is reset. Otherwise, while the activation timeout
 * is valid, the first involved experiment becomes the cached marker and its remote config is
 * applied. Past the timeout, with offerTimeoutEnabled set, the offer is dropped.
 */
package abtest

import app.backend.InvolvedExperiment
import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.internal.logger.Logger
import experiment.ExperimentMarker
import experiment.SuitableExperiments

internal class SuitableExperimentsCallback(
    private val involvedExperiments: List<InvolvedExperiment>,
    private val controller: AbTestManager,
    private val suitableExperiment: SuitableExperiments
) : () -> Any? {
    override fun invoke(): Any? {
        if (involvedExperiments.isEmpty()) {
            val error = Exception("[A/B-Test Module] Server refused to conduct the experiment")

            controller.remoteConfigListener?.onChanged(
                DTDRemoteConfigChangeResult.Failure,
                error
            )

            controller.taskService.getActivationTask().stopTask()
            // Refusal uses markAsRefused on the remote config service, while the timeout path
            // below uses markAsProcessed on the suitable service.
            controller.abTestRemoteConfigService
                .markAsRefused(suitableExperiment.suitableExperiments)

            AbTestManager.resetState(controller)

            Logger.error("[A/B-Test Module] Suitable experiments [${suitableExperiment.suitableExperiments}] marked as refused")
        } else {
            with(controller) {
                if (taskService.getActivationTask().isTimeoutValid()) {
                    // Only the first entry is used and later ones are ignored. The marker is
                    // cached before applyRemoteConfig, in the cache that ActivationLambda kind 0
                    // reads.
                    involvedExperiments.firstOrNull()?.let { involvedExp ->
                        val involvedExpMarker =
                            ExperimentMarker(involvedExp.id, involvedExp.group)

                        Logger.info("[A/B-Test Module] Offer accept experiment id:[${involvedExp.id}] group:[${involvedExp.group}]")
                        this.involvedExperimentsService.cacheExperimentMarker(involvedExpMarker)

                        applyRemoteConfig(involvedExpMarker)
                    }
                } else if (offerTimeoutEnabled) {
                    val error = Exception(
                        "[A/B-Test Module] Offer from eltenix not received within the allotted ${taskService.getActivationTask()
                            .getHoldUpTime()} seconds"
                    )

                    remoteConfigListener?.onChanged(
                        DTDRemoteConfigChangeResult.Failure,
                        error
                    )

                    suitableExperimentsService.markAsProcessed(suitableExperiment.suitableExperiments)

                    Logger.info("[A/B-Test Module] Suitable experiments [${suitableExperiment.suitableExperiments}] marked as refused")

                    AbTestManager.resetState(controller)
                }
            }
        }

        return Unit
    }
}
