/*
 * Body of the activation task, chosen by kind. With kind 0 the target must be a ConfigHolder. If
 * no experiment is active yet, it starts it, activates and loads the cached marker, sets that
 * marker on the event controller and resumes reporting. Any other kind takes an AbTestManager and
 * checks a pending offer against the activation timeout. A target of the wrong type throws
 * ClassCastException.
 */
package abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.internal.logger.Logger

internal class ActivationLambda(
    private val target: Any,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val controller = (target as ConfigHolder).manager
                // A holder without a manager is reported under the name applyConfig, and nothing
                // else happens.
                if (controller == null) {
                    ConfigHolder.reportMissingManager(
                        holder = target,
                        functionName = "applyConfig"
                    )

                } else {
                    if (controller.involvedExperimentsService.getCacheExperimentMarker() == null) {
                        Logger.warning("[A/B-Test Module] Current user is not involved into the experiment")
                    } else {
                        // Starting twice is blocked: an already active experiment only logs a
                        // warning.
                        if (!controller.involvedExperimentsService.isActiveExperimentStarted()) {
                            // The activation task is stopped first so it does not fire again while
                            // the experiment starts.
                            controller.taskService.getActivationTask().stopTask()

                            controller.involvedExperimentsService.startActiveExperiment()
                            controller.involvedExperimentsService.activateExperimentMarker()

                            val marker =
                                controller.involvedExperimentsService.tryLoadExperimentMarker()
                            controller.eventController.setExperimentMarker(marker)
                            // The provider is removed once the marker is set, and then reporting
                            // resumes.
                            controller.eventController.setEventProvider(null)

                            controller.resumeReporting()
                        } else {
                            Logger.warning("[A/B-Test Module] Involved experiment is already active")
                        }
                    }
                }
            }

            else -> {
                val controller = target as AbTestManager

                with(controller.suitableExperimentsService.getSuitableExperiments()) {
                    val suitableExperiments = this@with

                    // An empty suitable list makes this branch a no-op.
                    this.takeIf { it.isNotEmpty() }?.apply {
                        // While still within the timeout, backend offers are requested again
                        // instead of giving up.
                        if (controller.taskService.getActivationTask().isTimeoutValid()) {
                            with(controller.abTestConfigService) {
                                receiveAbBackendOffers()
                            }
                        } else if (controller.offerTimeoutEnabled) {
                            val error = Exception(
                                "[A/B-Test Module] Offer from eltenix not received within the allotted ${
                                    controller.taskService.getActivationTask().getHoldUpTime()
                                } seconds"
                            )

                            controller.remoteConfigListener?.onChanged(
                                DTDRemoteConfigChangeResult.Failure,
                                error
                            )

                            controller.suitableExperimentsService.markAsProcessed(suitableExperiments)

                            Logger.info("[A/B-Test Module] Suitable experiments [$suitableExperiments] marked as refused")

                            AbTestManager.resetState(controller)
                        }
                    }
                }
            }
        }

        // Unit is returned for every kind and outcome.
        return Unit

    }
}
