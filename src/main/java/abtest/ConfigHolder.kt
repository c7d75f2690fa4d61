package abtest

import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

/** What the application holds to accept a changed remote configuration. */
internal class ConfigHolder(val manager: AbTestManager?) {

    /** Activates the involved experiment whose configuration was applied. */
    fun applyConfig() {
        QueueManager.runIncoming(ActivationLambda(this, 0))
    }

    companion object {
        /**
         * holder only supplies its class name, e.g. "[A/B-Test Module] ConfigHolder.applyConfig:
         * the A/B-test module is not initialized".
         */
        fun reportMissingManager(holder: Any, functionName: String) {
            Logger.error("[A/B-Test Module] ${holder.javaClass.simpleName}.$functionName: the A/B-test module is not initialized")
        }
    }
}
