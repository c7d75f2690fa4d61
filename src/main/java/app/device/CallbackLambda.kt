package app.device

import abtest.AbTestManager
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.internal.logger.Logger

/** Kind 2: the A/B-test config task's hold-up time passed before the configuration arrived. */
internal class CallbackLambda(
    private val target: Any,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            2 -> {
                // For kind 2, target must be an AbTestManager, or this cast throws
                // ClassCastException.
                val manager = target as AbTestManager
                Logger.warning(
                    "[A/B-Test Module] Remote configuration not received within the allotted ${
                        manager.taskService.getConfigTask().getHoldUpTime()
                    } seconds"
                )
                // With no listener set, only the warning remains.
                manager.remoteConfigListener?.onReceived(DTDRemoteConfigReceiveResult.Failure)
            }
            else -> Logger.error("CallbackLambda: unknown kind $kind")
        }
        // Function0<Any?> needs a value; Unit stands for none.
        return Unit
    }
}
