package analytics.tracking

import app.backend.BackendRequestFactory
import app.database.BooleanValue
import app.database.LongValue
import app.database.SqlContract
import backend.AnalyticsBackendServer
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.external.people.DTDGender
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.storage.EventParam
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import people.PeopleCard
import people.PeopleParameterGender
import people.PeopleParameterLong

/** Level resources, people cards and configuration through the facade, the tracker's tasks and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ResourcesPeopleConfigTest {
    private val server = AnalyticsBackendServer()
    private val tracker get() = DTDAnalytics.eventTracker

    @Before
    fun start() {
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, server.url())
        // Each test starts the SDK against this server and waits for its startup tasks.
        DTDAnalytics.initialize(RuntimeEnvironment.getApplication())
        QueueManager.awaitIdle()
    }

    @After
    fun stop() = server.stop()

    /**
     * A package without events adds nothing.
     */
    private fun sent(code: String): List<JSONObject> = server.reports().flatMap { report ->
        val packages = report.getJSONArray("packages")
        (0 until packages.length()).flatMap { p ->
            val events = packages.getJSONObject(p).optJSONArray("events") ?: JSONArray()
            (0 until events.length()).map { events.getJSONObject(it) }
        }
    }.filter { it.getString("code") == code }

    @Test
    fun levelUpByOneCarriesTheLevelResources() {
        DTDAnalytics.levelUp(2)
        DTDAnalytics.currencyAccrual("coins", 5, "shop", DTDAccrualType.Bought)
        DTDAnalytics.currencyAccrual("coins", 3, "quest", DTDAccrualType.Earned)
        DTDAnalytics.virtualCurrencyPayment("sword", "weapon", 1, 7, "coins")
        // Everything between levels 2 and 3 goes with the level 3 event: spent 7, earned 3, bought
        // 5.
        DTDAnalytics.levelUp(3)
        // Earned at level 3, but the next call jumps straight to 5.
        DTDAnalytics.currencyAccrual("gems", 1, "quest", DTDAccrualType.Earned)
        DTDAnalytics.levelUp(5)
        QueueManager.awaitIdle()

        // associateBy keeps the last event for each level.
        val levels = sent("lu").associateBy { it.getInt("level") }
        val three = levels.getValue(3)
        assertEquals(7, three.getJSONObject("spent").getInt("coins"))
        assertEquals(3, three.getJSONObject("earned").getInt("coins"))
        assertEquals(5, three.getJSONObject("bought").getInt("coins"))
        // A jump of two levels carries none of them.
        assertFalse(levels.getValue(5).has("earned"))
    }

    @Test
    fun accrualsReachTheBackendAtTheNextFlush() {
        DTDAnalytics.currencyAccrual("coins", 5, "shop", DTDAccrualType.Bought)
        DTDAnalytics.currencyAccrual("coins", 2, "shop", DTDAccrualType.Bought)
        DTDAnalytics.currencyAccrual("coins", 3, "quest", DTDAccrualType.Earned)
        QueueManager.awaitIdle()
        // Accruals are held back, not sent as they happen.
        assertTrue(sent("ca").isEmpty())

        // The flush sends one accrual event: the two shop purchases add up, 5 + 2 = 7.
        QueueManager.runIncoming(SessionTask(false))
        QueueManager.awaitIdle()
        val accrual = sent("ca").single()
        assertEquals(7, accrual.getJSONObject("bought").getJSONObject("shop").getInt("coins"))
        assertEquals(3, accrual.getJSONObject("earned").getJSONObject("quest").getInt("coins"))
    }

    @Test
    fun peopleChangesGoOutAsOnePeopleEventAndAClearAsNull() {
        val state = tracker.state!!
        val db = state.servicesFactory.database.writableDatabase
        val user = listOf(EventParam("userId", LongValue(state.userService.activeUser.idKey)))
        val card = PeopleCard(userId = state.userService.activeUser.idKey, changedKeys = mutableListOf("age", "gender"), updated = true,
            properties = mutableMapOf("age" to PeopleParameterLong(30), "gender" to PeopleParameterGender(DTDGender.Female)))
        QueueManager.runIncoming {
            // Any existing card of the user is deleted, so the inserted card is the only one.
            SqlContract.delete(db, "peopleCards", user)
            SqlContract.insert(db, "peopleCards", card)
            state.flushEvents()
            // The second flush adds no people event, because the first one already sent the
            // changes.
            state.flushEvents()
            // Marking the card cleared makes the next flush send the parameters as null.
            SqlContract.update(db, "peopleCards", listOf(EventParam("cleared", BooleanValue(true))), user)
            state.flushEvents()
        }
        QueueManager.awaitIdle()

        val people = sent("pl")
        assertEquals(2, people.size)
        val parameters = people[0].getJSONObject("parameters")
        assertEquals(30, parameters.getInt("age"))
        assertEquals("Female", parameters.getString("gender"))
        assertTrue(people[1].isNull("parameters"))
    }

    @Test
    fun subscriptionHistoryIsSentOnce() {
        QueueManager.runIncoming(TrackingTask(tracker, listOf("order-1"), 1))
        // The same purchase list a second time sends no second sbsr event.
        QueueManager.runIncoming(TrackingTask(tracker, listOf("order-1"), 1))
        QueueManager.awaitIdle()
        assertEquals(1, sent("sbsr").size)
    }

    @Test
    fun aNewConfigurationFromTheBackendIsApplied() {
        // Before the change, the history goes out once and a named user is added.
        QueueManager.runIncoming(TrackingTask(tracker, listOf("order-1"), 1))
        QueueManager.runIncoming(UserIdTask(tracker, "player-7", 2))
        // The new configuration brings history version 2, turns user counting off and restricts
        // Blocked.
        server.setConfiguration(JSONObject().put("subscriptionHistoryVersion", 2).put("userCounting", false)
            .put("restrictedEvents", JSONArray().put("Blocked")))
        QueueManager.runIncoming { tracker.state!!.analyticsConfigService.receiveAnalyticsConfig() }
        QueueManager.awaitIdle()
        // A change of user counting drops the inactive default user.
        assertEquals(listOf("player-7"), tracker.state!!.userService.allUsers.map { it.userId })

        // The new version resets the history mark; the restricted event is not stored.
        QueueManager.runIncoming(TrackingTask(tracker, listOf("order-1"), 1))
        DTDAnalytics.customEvent("Blocked", DTDCustomEventParameters())
        DTDAnalytics.customEvent("Kept", DTDCustomEventParameters())
        // The flush sends the stored custom events; Blocked was never stored.
        QueueManager.runIncoming { tracker.state!!.flushEvents() }
        QueueManager.awaitIdle()
        // One sbsr event before the version change and one after the reset.
        assertEquals(2, sent("sbsr").size)
        assertEquals(listOf("Kept"), sent("ce").map { it.getString("name") })
    }
}
