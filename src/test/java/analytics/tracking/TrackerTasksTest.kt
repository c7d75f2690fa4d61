package analytics.tracking

import app.backend.BackendRequestFactory
import backend.AnalyticsBackendServer
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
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

/** The tracker's tasks that no facade member queues, run on the initialized SDK. */
@RunWith(RobolectricTestRunner::class)
class TrackerTasksTest {
    private val backend = AnalyticsBackendServer()

    @Before
    fun setUp() {
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, backend.url())
    }

    @After
    fun tearDown() {
        // Queued work finishes before the server stops, so no task meets a stopped server.
        QueueManager.awaitIdle()
        backend.stop()
    }

    private fun reportedCodes(): List<String> = backend.reports().flatMap { report ->
        val packages = report.getJSONArray("packages")
        (0 until packages.length()).flatMap { p ->
            val events = packages.getJSONObject(p).optJSONArray("events")
            (0 until (events?.length() ?: 0)).map { events!!.getJSONObject(it).getString("code") }
        }
    }

    @Test
    fun tasksAnswerCallbacksAndReportEvents() {
        // The configuration excludes the network vk from sc events.
        backend.setConfiguration(JSONObject("""{"exclude":{"sc":["vk"]}}"""))
        DTDAnalytics.initialize(RuntimeEnvironment.getApplication())
        QueueManager.awaitIdle()
        val tracker = DTDAnalytics.eventTracker
        val answers = mutableListOf<Any>()
        val record: (Any) -> Unit = { answers.add(it) }
        // Tasks given record answer in queue order, and UserIdTask reads back player-7, which the
        // task before it set.
        QueueManager.runIncoming(TrackingTask(tracker, record, 0))
        QueueManager.runIncoming(SdkCallbackTask(tracker, record, 0))
        QueueManager.runIncoming(ConfigTask(tracker, record, 0))
        QueueManager.runIncoming(UserIdTask(tracker, "player-7", 2))
        QueueManager.runIncoming(UserIdTask(tracker, record, 0))
        QueueManager.runIncoming(AdImpressionTask(tracker, "AdNet", 0.5, "main", "banner"))
        // vk is excluded, so only the fb referrer sends an sc event.
        QueueManager.runIncoming(ReferrerTask(tracker, DTDSocialNetwork("vk"), 2))
        QueueManager.runIncoming(ReferrerTask(tracker, DTDSocialNetwork("fb"), 2))
        QueueManager.runIncoming(ReferrerTask(tracker, mapOf(DTDReferralProperty.Source to "store"), 1))
        QueueManager.runIncoming(TrackingTask(tracker, listOf("sub-1"), 1))
        QueueManager.awaitIdle()

        assertEquals(listOf(true, "2.2.2", 1, "player-7"), answers)
        val codes = reportedCodes()
        assertTrue(codes.containsAll(listOf("adrv", "sc", "rf", "sbsr")))
        // The configuration from the backend excluded the "vk" network.
        assertEquals(1, codes.count { it == "sc" })
    }
}
