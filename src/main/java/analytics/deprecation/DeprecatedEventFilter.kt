/*
 * Filters analytics data using rules loaded from remote settings. enable turns filtering on and
 * loads the rules; until then both filter methods return without changes. Events marked as fully
 * deprecated go into a name set, and removeDeprecatedEvents drops them from a batch. Other listed
 * events become DeprecatedEvent entries, and stripDeprecatedParams deletes their listed parameters
 * from a parameter map. Every public entry point first checks CrashGuard and sends any throwable
 * to it, so a failure inside the filter never reaches the caller.
 */
package analytics.deprecation

import appevents.EventRecord
import core.SettingsKeys
import core.JsonListUtils
import core.SettingsEntity
import core.SettingsRepository
import crash.CrashGuard

import org.json.JSONArray
import org.json.JSONObject

internal object DeprecatedEventFilter {

    private var enabled = false

    @JvmStatic
    fun enable() {
        if (CrashGuard.isCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            // The flag is set before loading, so if loading fails or finds no settings, the
            // filters still run against whatever lists they already hold.
            this.enabled = true
            loadDeprecatedEvents()
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, DeprecatedEventFilter::class.java)
        }
    }

    @JvmStatic
    fun stripDeprecatedParams(parameters: MutableMap<String, Any?>, eventName: String) {
        if (CrashGuard.isCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }

            // Copies the keys so entries can be removed from the map while iterating without a
            // concurrent-modification error.
            val keys = ArrayList<String>(parameters.keys)
            // Copies the list so a reload, which clears and refills it under the lock, cannot
            // change it during this loop.
            val deprecatedEventsCopy = ArrayList(deprecatedEvents)

            // More than one entry may share a name, and each matching entry removes its own
            // parameters. For example, rules {"b":{"deprecated_param":["x"]}} turn {x=1, y=2} for
            // event "b" into {y=2}.
            deprecatedEventsCopy.forEach { deprecatedEvent ->
                if (deprecatedEvent.eventName == eventName) {
                    keys.forEach { key ->
                        if (deprecatedEvent.deprecateParams.contains(key)) {
                            parameters.remove(key)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, DeprecatedEventFilter::class.java)
        }
    }

    @JvmStatic
    fun removeDeprecatedEvents(events: MutableList<EventRecord>) {
        if (CrashGuard.isCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }

            // Uses the iterator's remove so the caller's list is changed in place during the walk.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.eventName)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, DeprecatedEventFilter::class.java)
        }
    }

    private val deprecatedEvents = ArrayList<DeprecatedEvent>()
    private val deprecatedEventNames = HashSet<String>()

    @Synchronized
    private fun loadDeprecatedEvents() {
        if (CrashGuard.isCrashing(this)) {
            return
        }
        try {
            try {
                val appSettings: SettingsEntity =
                    SettingsRepository.getSettings(SettingsKeys.deprecatedEventsKey, false) ?: return
                val json = appSettings.jsonString
                // A null or empty string also keeps the old rules, because clearing happens only
                // after this check.
                if (json != null && json.isNotEmpty()) {
                    val jsonObject = JSONObject(json)

                    deprecatedEvents.clear()

                    val iterator = jsonObject.keys()
                    while (iterator.hasNext()) {
                        val eventName = iterator.next()
                        // getJSONObject throws when the value is not an object, and the inner
                        // catch then stops processing the remaining keys.
                        val eventJson: JSONObject = jsonObject.getJSONObject(eventName)

                        if (eventJson != null) {
                            // {"a":{"is_deprecated_event":true}} adds "a" to the name set; any
                            // other object becomes a DeprecatedEvent, with empty parameters if
                            // "deprecated_param" is missing.
                            if (eventJson.optBoolean("is_deprecated_event")) {
                                deprecatedEventNames.add(eventName)
                            } else {
                                val eventParamsJson: JSONArray? = eventJson.optJSONArray("deprecated_param")
                                val deprecatedEvent = DeprecatedEvent(eventName, ArrayList())
                                if (eventParamsJson != null) {
                                    deprecatedEvent.deprecateParams = JsonListUtils.toList(eventParamsJson)
                                }
                                deprecatedEvents.add(deprecatedEvent)
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {}
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }
}
