package app.backend

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendModelTest {
    @Test
    fun readsTheUserDataAnswerOrItsError() {
        // A 200 answer parses into ids and user data; the third id is absent, so it is null.
        val model = BackendModel.parse(
            200, """{"eltenixId":7,"crossPlatformEltenixId":8,"userData":{"isNewUser":true,"paymentsSum":2.5}}"""
        ) as SummaryBackendData
        assertEquals(UserIdentifications(7, 8, null), model.userIdentifications)
        assertEquals(UserData(isNewUser = true, paymentsSum = 2.5), model.userData)
        // Any other status gives an error holding the status and the raw body.
        assertEquals(BackendUserDataErrorWithResponse(500, "down"), BackendModel.parse(500, "down"))
    }
}
