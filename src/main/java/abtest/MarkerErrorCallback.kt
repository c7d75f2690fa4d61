/*
 * Handles a marker error only when no experiment marker can be loaded: it logs, reports Failure
 * and resets the manager. If a marker exists, the error is ignored.
 */
package abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.internal.logger.Logger

internal class MarkerErrorCallback(
    private val controller: AbTestManager
) : Function1<Exception, Any?> {
    override fun invoke(e: Exception): Any? {
        if (controller.involvedExperimentsService.tryLoadExperimentMarker() == null) {
            Logger.error("", e)

            controller.remoteConfigListener?.onChanged(
                DTDRemoteConfigChangeResult.Failure,
                e
            )

            AbTestManager.resetState(controller)
        }

        return Unit
    }
}
