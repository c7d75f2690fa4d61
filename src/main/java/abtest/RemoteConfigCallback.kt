/*
 * Queues the received backend config, paired with the manager, as an ApplyBackendConfig step
 * through QueueManager.runIncoming.
 */
package abtest

import app.backend.BackendConfig
import com.eltenix.analytics.internal.queue.QueueManager

internal class RemoteConfigCallback(
    private val controller: AbTestManager
) : Function1<BackendConfig, Any?> {
    override fun invoke(config: BackendConfig): Any? {
        QueueManager.runIncoming(ApplyBackendConfig(config = config, controller = controller))
        return Unit
    }
}
