package core

import analytics.deprecation.DeprecatedEventFilter
import app.events.filter.EventFilter
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.logger.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * The settings the backend's configuration carries, kept by key for the SDK's filters. Each new
 * configuration replaces them and reloads the filters.
 */
object SettingsRepository {
    /**
     * A concurrent map, so filters can read while an update writes.
     */
    private val settings = ConcurrentHashMap<String, SettingsEntity>()

    /** The setting under [key]; a [required] one that is missing is logged. */
    @JvmStatic
    fun getSettings(key: String, required: Boolean): SettingsEntity? =
        settings[key] ?: null.also { if (required) Logger.warning("No settings for [$key]") }

    /** Keeps the settings of [config] for the application [applicationId] and reloads the filters. */
    @JvmStatic
    fun update(applicationId: String, config: ConfigEntry) {
        // Set first, so getApplicationId already names the key the settings go under.
        SettingsKeys.setApplicationId(applicationId)
        settings[SettingsKeys.deprecatedEventsKey] = SettingsEntity(config.deprecatedEvents?.toString())
        // Settings stored under an earlier application id are not removed.
        settings[applicationId] = SettingsEntity(config.json.toString())
        // The filters reload only after both settings are stored, so they read the new ones.
        DeprecatedEventFilter.enable()
        EventFilter.loadRestrictedEvents()
    }
}
