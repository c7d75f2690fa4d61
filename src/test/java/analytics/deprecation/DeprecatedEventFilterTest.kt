package analytics.deprecation

import appevents.EventRecord
import com.eltenix.analytics.internal.backend.ConfigEntry
import core.SettingsRepository
import crash.CrashGuard
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

/**
 * Deprecation rules come from the app settings under deprecatedEvents.
 */
@RunWith(RobolectricTestRunner::class)
class DeprecatedEventFilterTest {
    private fun records(vararg names: String) =
        names.map { EventRecord(JSONObject().put("code", "ce").put("name", it).toString()) }.toMutableList()

    // The guard and the settings outlive a test in this JVM: each run starts and ends with the guard clear, no rules given.
    @Before
    @After
    fun clearGuardAndRules() {
        CrashGuard.crashed.clear()
        SettingsRepository.update("app", ConfigEntry(JSONObject().put("deprecatedEvents", JSONObject())))
    }

    @Test
    fun settingsRulesStripAndDropUntilTheFilterThrows() {
        SettingsRepository.update("app", ConfigEntry(JSONObject(
            """{"deprecatedEvents":{"old":{"is_deprecated_event":true},"shop":{"deprecated_param":["price"]}}}"""
        )))
        val params = mutableMapOf<String, Any?>("price" to 1, "item" to "sword")
        // shop's rule lists price, so price is removed and item stays.
        DeprecatedEventFilter.stripDeprecatedParams(params, "shop")
        assertEquals(setOf("item"), params.keys)
        val events = records("old", "shop")
        // old is flagged as a deprecated event and dropped; shop only loses params, so it stays.
        DeprecatedEventFilter.removeDeprecatedEvents(events)
        assertEquals(listOf("shop"), events.map { it.eventName })

        // A map that cannot change makes stripping throw: the guard takes it and the filter stops.
        DeprecatedEventFilter.stripDeprecatedParams(Collections.unmodifiableMap(mutableMapOf<String, Any?>("price" to 1)), "shop")
        assertTrue(CrashGuard.isCrashing(DeprecatedEventFilter))
        // The filter would drop old; one record left shows the filter is off.
        val after = records("old")
        DeprecatedEventFilter.removeDeprecatedEvents(after)
        assertEquals(1, after.size)
    }
}
