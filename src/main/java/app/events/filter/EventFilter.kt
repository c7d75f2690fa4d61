/*
 * Holds a set of restricted event names read from the application's settings and answers whether a
 * given name is restricted. loadRestrictedEvents has to run first: until it loads a non-empty set,
 * isRestricted returns false for every name. Both methods return early once CrashGuard reports a
 * crash and hand any Throwable to CrashGuard.handleThrowable instead of throwing it.
 */
package app.events.filter

import core.SettingsKeys
import core.SettingsRepository
import core.JsonListUtils
import crash.CrashGuard

object EventFilter {
    private var restrictedEvents = HashSet<String>()

    private var enabled: Boolean = false

    @JvmStatic
    fun loadRestrictedEvents() {
        if (CrashGuard.isCrashing(EventFilter::class.java)) {
            return
        }
        try {
            if (!CrashGuard.isCrashing(this)) {
                try {
                    var appSettings = SettingsRepository.getSettings(SettingsKeys.getApplicationId(), false)
                    appSettings?.let {
                        var restricted = JsonListUtils.toHashSet(it.getRestrictedEvents())
                        // A null conversion keeps the previously loaded set in place.
                        if (restricted != null) {
                            restrictedEvents = restricted
                        }
                    }
                } catch (th: Throwable) {
                    CrashGuard.handleThrowable(th, this)
                }
            }
            // An empty set leaves filtering off, and once it is on, a later load never turns it
            // off.
            if (!restrictedEvents.isNullOrEmpty()) {
                enabled = true
            }
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, EventFilter::class.java)
        }
    }

    @JvmStatic
    fun isRestricted(eventName: String): Boolean {
        if (CrashGuard.isCrashing(EventFilter::class.java)) {
            return false
        }
        try {
            return (enabled && restrictedEvents.contains(eventName))
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, EventFilter::class.java)
            return false
        }
    }
}
