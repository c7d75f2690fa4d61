package com.eltenix.analytics.internal.services

import android.app.Activity
import app.backend.BackendRequestFactory
import backend.AnalyticsBackendServer
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.internal.queue.QueueManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** S1: the SDK's start reports device info and the session start; the app going away ends it. */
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
        System.clearProperty(BackendRequestFactory.BASE_URL_PROPERTY)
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
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        DTDAnalytics.initialize(activity.get())
        QueueManager.awaitIdle()
        val started = reportedCodes()
        assertTrue(started.toString(), started.containsAll(listOf("di", "ss")))
        assertEquals(started.toString(), -1, started.indexOf("ue"))

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        activity.pause().stop()
        QueueManager.awaitIdle()
        assertEquals(listOf("ue"), reportedCodes().drop(started.size).filter { it == "ue" })
    }
}
