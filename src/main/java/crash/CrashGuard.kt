package crash

import com.eltenix.analytics.internal.logger.Logger
import java.util.Collections

/**
 * Switches off a part of the SDK that has thrown: after handleThrowable the part (a class, or an
 * object standing for its class) counts as crashing and its entry points return early.
 */
object CrashGuard {
    /** The parts switched off; it lives as long as the process (tests clear it). */
    internal val crashed: MutableSet<Class<*>> = Collections.synchronizedSet(HashSet())

    /**
     * A Class is its own key; any other object counts by its runtime class, so all its instances
     * share one switch.
     */
    private fun key(o: Any): Class<*> = o as? Class<*> ?: o.javaClass

    @JvmStatic
    fun isCrashing(o: Any): Boolean = crashed.contains(key(o))

    @JvmStatic
    fun handleThrowable(t: Throwable, o: Any) {
        // Added before logging, so the part is off even if logging throws; nothing here removes
        // it.
        crashed.add(key(o))
        Logger.error("${key(o).name} is switched off after an error", t)
    }
}
