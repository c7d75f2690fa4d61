package analytics.tracking

import base.BaseTask
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.queue.QueueManager

// Hands a received config over to the incoming queue.
internal class ConfigHandler(private val session: TrackerState) : BaseTask(1), Function1<ConfigEntry, Unit> {
    /**
     * Does no work here; it only hands the config to the incoming queue with case 1.
     */
    override fun invoke(config: ConfigEntry) {
        QueueManager.runIncoming(ConfigTask(session, config, 1))
    }
}
