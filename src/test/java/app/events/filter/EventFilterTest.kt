package app.events.filter

import com.eltenix.analytics.internal.backend.ConfigEntry
import core.SettingsRepository
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventFilterTest {
    // The filter is shared by the JVM's tests: it is left restricting nothing.
    @After
    fun clearRestrictions() = SettingsRepository.update("app", ConfigEntry(JSONObject("""{"restrictedEvents":[]}""")))

    @Test
    fun restrictedEventsComeFromTheApplicationSettings() {
        // The restricted names are read from the latest "app" settings update.
        SettingsRepository.update("app", ConfigEntry(JSONObject("""{"restrictedEvents":["Banned"]}""")))
        assertTrue(EventFilter.isRestricted("Banned"))
        // A name absent from the list passes.
        assertFalse(EventFilter.isRestricted("Kept"))
    }
}
