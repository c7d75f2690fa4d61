package com.eltenix.analytics.internal.services

import android.app.Activity
import android.os.Looper
import app.backend.BackendRequestFactory
import backend.AnalyticsBackendServer
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.queue.QueueManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The SDK's start reports device info and the session start; the app going away ends it, coming back starts one. */
@RunWith(RobolectricTestRunner::class)
class SessionReportTest {
    private val backend = AnalyticsBackendServer()

    @Before
    fun pointAtBackend() {
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, backend.url())
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun reportedCodes(): List<String> = backend.reports().flatMap { report ->
        val packages = report.getJSONArray("packages")
        (0 until packages.length()).flatMap { p ->
            val events = packages.getJSONObject(p).getJSONArray("events")
            (0 until events.length()).map { events.getJSONObject(it).getString("code") }
        }
    }

    @Test
    fun startReportsTheSessionAndBackgroundEndsIt() {
        // setup() takes the activity through resume, so the app is in the foreground when the SDK
        // starts.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        DTDAnalytics.initialize(activity.get())
        QueueManager.awaitIdle()
        val started = reportedCodes()
        assertTrue(started.toString(), started.containsAll(listOf("di", "ss")))
        // There is no session end while the activity stays visible.
        assertEquals(started.toString(), -1, started.indexOf("ue"))

        // While the session runs, the timer sends what no call flushed.
        DTDAnalytics.customEvent("Menu", DTDCustomEventParameters())
        QueueManager.awaitIdle()
        // Advances main-looper time by 60 seconds so the periodic send runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        QueueManager.awaitIdle()
        assertTrue(reportedCodes().contains("ce"))

        // Leaving the foreground ends the session with exactly one "ue".
        activity.pause().stop()
        QueueManager.awaitIdle()
        assertEquals(listOf("ue"), reportedCodes().filter { it == "ue" })
        // Visible again, the activity opens a new session.
        activity.restart()
        QueueManager.awaitIdle()
        // The restart adds a second "ss" to the one sent at start.
        assertEquals(2, reportedCodes().count { it == "ss" })
    }
}
