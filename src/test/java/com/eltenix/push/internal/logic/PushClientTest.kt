package com.eltenix.push.internal.logic

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.AnalyticsBackendServer
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device has Play services. */
@Implements(GoogleApiAvailability::class)
class PlayServicesPresent {
    /**
     * Reports Play services as available, so the push client goes on to fetch a token.
     */
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class PushClientTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var backend: AnalyticsBackendServer
    private val opened = mutableListOf<String?>()
    private val received = mutableListOf<Map<String, String>>()

    /**
     * Underscore keys are used by the SDK (the id 7 becomes the pushId and the notification id,
     * and the title is shown); only "level" reaches the listener.
     */
    private val push = hashMapOf(
        "_k" to "7", "_t" to "Sale", "_m" to "Half price", "_a" to "url",
        "_as" to "https://example.com/sale", "level" to "3"
    )

    @Before
    fun start() {
        backend = AnalyticsBackendServer()
        // Set before initialize so the SDK's requests reach this server.
        System.setProperty("eltenix.backend.url", backend.url())
        DTDAnalytics.initialize(app)
        settle()
        // Cleared after initialize so each test builds its own client; otherwise the singleton
        // would carry one test's listener into the next.
        PushClient.instance = null
    }

    @After
    fun stop() {
        backend.stop()
    }

    /**
     * Main-looper work and queue work hand off to each other, so both are drained twice.
     */
    private fun settle() {
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            QueueManager.awaitIdle()
        }
    }

    private fun events(code: String): List<JSONObject> = backend.reports().flatMap { report ->
        val packages = report.getJSONArray("packages")
        (0 until packages.length()).flatMap { p ->
            val events = packages.getJSONObject(p).optJSONArray("events")
            (0 until (events?.length() ?: 0)).map { events!!.getJSONObject(it) }
        }
    }.filter { it.getString("code") == code }

    private fun client(): PushClient {
        val client = PushClient.getInstance(app)
        client.setPushListener(object : DTDPushListener {
            override fun onPushServiceRegistrationFailed(error: String) {}
            override fun onPushServiceRegistrationSuccessful(token: String) {}
            override fun onPushNotificationReceived(message: Map<String, String>) { received.add(message) }
            override fun onPushNotificationOpened(message: DTDPushMessage, button: DTDActionButton?) { opened.add(button?.id) }
        })
        settle()
        return client
    }

    @Test
    fun initFetchesTheTokenAndSendsIt() {
        val client = client()
        val tokens = events("pt")
        assertEquals(1, tokens.size)
        assertEquals(client.devicePushToken, tokens[0].getString("token"))
        assertTrue(tokens[0].getBoolean("isAllowed"))
    }

    @Test
    fun receivedPushIsShownAndReportedAndItsClickRunsTheActionAndReportsTheOpenOnce() {
        client()
        val delivery = Intent()
        push.forEach { (k, v) -> delivery.putExtra(k, v) }
        // Delivered the way the messaging service receives a push: the intent extras become the
        // message data.
        Robolectric.buildService(PushMessagingService::class.java, delivery).create().startCommand(0, 1)
        settle()
        assertEquals(listOf(mapOf("level" to "3")), received)
        assertEquals(7, events("pr").single().getInt("pushId"))
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = manager.getNotification(7)
        assertEquals("Sale", notification.extras.getString("android.title"))

        // A click runs the open path: the listener, the "po" event, the URL action and the removal
        // of the notification.
        notification.contentIntent.send()
        settle()
        // A content click has no button, so the listener sees a null id.
        assertEquals(listOf<String?>(null), opened)
        assertEquals(7, events("po").single().getInt("pushId"))
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertEquals(1, started.count { it.action == Intent.ACTION_VIEW && it.dataString == "https://example.com/sale" })
        assertNull(manager.getNotification(7))
    }

    @Test
    fun aPushOpenedTwiceIsReportedOnce() {
        val client = client()
        // The second click on the same push adds no event.
        client.onPushClicked(DTDPushMessage(push), null)
        client.onPushClicked(DTDPushMessage(push), null)
        settle()
        assertEquals(1, events("po").size)
    }

    @Test
    fun aPushReceivedWithoutListenerIsReplayedToTheNextListenerOnly() {
        // Received before any listener is set, so the message is held.
        PushClient.getInstance(app).onPushReceived(DTDPushMessage(push))
        settle()
        client()
        // The second listener gets nothing: the held message is delivered once.
        client()
        assertEquals(1, received.size)
    }

    @Test
    fun eventsBeforeTheSdkIsReadyAreKeptAndSentLater() {
        val client = client()
        val state = DTDAnalytics.eventTracker.state
        // A null state makes the SDK look not ready, so events have to wait.
        DTDAnalytics.eventTracker.state = null
        client.onPushReceived(DTDPushMessage(push))
        // Starting the push service while not ready sends nothing.
        client.startPushService()
        settle()
        assertTrue(events("pr").isEmpty())
        DTDAnalytics.eventTracker.state = state
        // Once the state is back, starting the service again sends the held received event.
        client.startPushService()
        settle()
        assertEquals(7, events("pr").single().getInt("pushId"))
    }
}
