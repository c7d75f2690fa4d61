package com.eltenix.analytics.external.analytics

import analytics.tracking.CustomEventTask
import analytics.tracking.EventTracker
import app.backend.BackendRequestFactory
import backend.AnalyticsBackendServer
import com.eltenix.analytics.internal.queue.QueueManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The facade's calls, run through the initialized SDK, reach the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DTDAnalyticsTest {
    private val backend = AnalyticsBackendServer()

    @Before
    fun setUp() {
        // Set before initialize so the requests built during the test go to this server.
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, backend.url())
    }

    @After
    fun tearDown() {
        // Pending queue work finishes before the server stops, so no task is left sending to a
        // stopped server.
        QueueManager.awaitIdle()
        backend.stop()
    }

    /**
     * Collects the events with one code across all reports and packages; a package without
     * "events" adds none.
     */
    private fun reported(code: String): List<JSONObject> = backend.reports().flatMap { report ->
        val packages = report.getJSONArray("packages")
        (0 until packages.length()).flatMap { p ->
            val events = packages.getJSONObject(p).optJSONArray("events")
            (0 until (events?.length() ?: 0)).map { events!!.getJSONObject(it) }
        }
    }.filter { it.getString("code") == code }

    @Test
    fun facadeEventsAreStoredAndReported() {
        DTDAnalytics.initialize(RuntimeEnvironment.getApplication())
        DTDAnalytics.customEvent("Tutorial", DTDCustomEventParameters().apply { add("step", 3) })
        DTDAnalytics.currentBalance(mapOf("coins" to 10L))
        DTDAnalytics.currencyAccrual("coins", 5, "bonus", DTDAccrualType.Earned)
        DTDAnalytics.startProgressionEvent("Level1", DTDStartProgressionEventParameters().apply { source = "map" })
        DTDAnalytics.virtualCurrencyPayment("hint", "hint", 1, 10, "coins")
        DTDAnalytics.finishProgressionEvent("Level1", DTDFinishProgressionEventParameters().apply {
            successfulCompletion = true
            duration = 30
        })
        DTDAnalytics.levelUp(2, mapOf("coins" to 7L))
        DTDAnalytics.realCurrencyPayment("GPA.1", 0.99, "full_game", "USD")
        // Waits until the queue has sent everything before the server's reports are read.
        QueueManager.awaitIdle()

        // Each call must yield exactly one event of its code; single() fails on none and on
        // duplicates.
        assertEquals(3, reported("ce").single().getJSONObject("parameters").getInt("step"))
        assertEquals(10, reported("cb").single().getJSONObject("balance").getInt("coins"))
        assertEquals(5, reported("ca").single().getJSONObject("earned").getJSONObject("bonus").getInt("coins"))
        assertEquals(10, reported("vp").single().getJSONObject("purchasePrice").getInt("coins"))
        val progression = reported("pe").single()
        assertEquals("Level1", progression.getString("name"))
        assertEquals("map", progression.getJSONObject("parameters").getString("source"))
        assertEquals(30, progression.getJSONObject("parameters").getInt("duration"))
        assertEquals(7, reported("lu").single().getJSONObject("balance").getInt("coins"))
        assertEquals("GPA.1", reported("rp").single().getString("orderId"))
    }

    @Test
    fun callBeforeInitializeOnlyLogs() {
        // Invoked on a fresh tracker that was never initialized, so the task only logs.
        CustomEventTask(EventTracker(), "Tutorial", DTDCustomEventParameters()).invoke()

        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.contains("not initialized") })
    }

    @Test
    fun excludedAndInvalidEventsAreNotReported() {
        // Configured before initialize so the exclusion arrives with the SDK's first
        // configuration.
        backend.setConfiguration(JSONObject("""{"exclude":{"ce":["Tutorial"]}}"""))
        DTDAnalytics.initialize(RuntimeEnvironment.getApplication())
        // The configuration has to be applied before the events are sent.
        QueueManager.awaitIdle()
        DTDAnalytics.customEvent("Tutorial", DTDCustomEventParameters())
        // A blank name is refused by validation.
        DTDAnalytics.customEvent(" ", DTDCustomEventParameters())
        DTDAnalytics.customEvent("Shop", DTDCustomEventParameters())
        DTDAnalytics.levelUp(2)
        QueueManager.awaitIdle()

        // Of the three custom events only "Shop" is neither excluded nor blank.
        assertEquals(listOf("Shop"), reported("ce").map { it.getString("name") })
    }
}
