package analytics.tracking

import com.eltenix.analytics.internal.logger.Logger

/** What the facade's tasks work on; state is null until the SDK is initialized. */
class EventTracker {
    /**
     * Tasks check this first and only log and return while it is null.
     */
    internal var state: TrackerState? = null

    fun logNotInitialized(methodName: String) {
        Logger.error("The $methodName method was called before the SDK was initialized; the SDK is not initialized")
    }
}
