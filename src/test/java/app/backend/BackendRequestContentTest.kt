package app.backend

import android.util.Base64
import com.eltenix.analytics.internal.backend.Identifiers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendRequestContentTest {
    @Test
    fun reportHeadersCarryTheIdsInBase64() {
        // Id headers are Base64-encoded without line breaks, other headers pass as they are, and
        // Content-type is added.
        val headers = BackendRequestContent("{\"packages\":[]}", Identifiers("device-1", userId = "user-1").headers() + ("X-Other" to "plain"))
            .getBase64Headers()
        val encode = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP) }
        assertEquals(
            mapOf("Content-type" to "application/json", "DeviceId" to encode("device-1"), "UserId" to encode("user-1"), "X-Other" to "plain"),
            headers
        )
    }
}
