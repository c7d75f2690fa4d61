package app.pool

import service.ServiceHandle

/**
 * Source of the process-wide service handle that [instance] in SharedInstanceHolder exposes.
 */
object ConfigSource {
    /**
     * Created once, on first access to ConfigSource; every read gets the same handle.
     */
    val instance: Any = ServiceHandle()
}
