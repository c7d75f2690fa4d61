package app.events.filter

import com.eltenix.analytics.internal.backend.ConfigEntry
import core.SettingsRepository
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventFilterTest {
    @Test
    fun restrictedEventsComeFromTheApplicationSettings() {
        SettingsRepository.update("app", ConfigEntry(JSONObject("""{"restrictedEvents":["Blocked"]}""")))
        assertTrue(EventFilter.isRestricted("Blocked"))
        assertFalse(EventFilter.isRestricted("Kept"))
    }
}
