package abtest

import app.backend.BackendRequestFactory
import backend.AnalyticsBackendServer
import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.managers.EventController
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.services.abtests.UserConfigService
import experiment.ExperimentMarker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Experiments from the backend stand-in are matched, offered, applied and activated. */
@RunWith(RobolectricTestRunner::class)
class AbTestManagerTest {
    /**
     * Each test instance gets its own server and its own manager.
     */
    private val backend = AnalyticsBackendServer()
    private val heard = mutableListOf<String>()
    private val factory: ServicesFactory
    private val controller = EventController()
    private val manager: AbTestManager

    init {
        // Requests go to this server; configNotReceivedInTimeIsAFailure later points them at an
        // address that does not answer.
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, backend.url())
        factory = ServicesFactory(RuntimeEnvironment.getApplication())
        manager = AbTestManager(factory, controller)
        // Each callback is kept as text, so tests can check which callbacks came and in what
        // order.
        manager.remoteConfigListener = object : DTDRemoteConfigListener {
            override fun onReceived(result: DTDRemoteConfigReceiveResult) { heard.add("received $result") }
            override fun onPrepareToChange() { heard.add("prepare") }
            override fun onChanged(result: DTDRemoteConfigChangeResult, error: Exception?) { heard.add("changed $result") }
        }
    }

    @After
    fun stopBackend() {
        // Each test builds its own factory, so its database is closed here.
        factory.database.close()
        backend.stop()
    }

    private fun condition(code: String, path: String, type: String, op: String, value: Any) =
        JSONObject().put("code", code).put("searchPath", org.json.JSONArray(path.split("/"))).put("conditionsType", type)
            .put("comparison", JSONObject().put("key", op).put("value", value))

    private fun experiment(id: Long, vararg conditions: JSONObject) = JSONObject().put("id", id)
        .put("parameters", org.json.JSONArray().put(JSONObject().put("key", "B").put("values", JSONObject().put("difficulty", "hard"))))
        .put("conditions", org.json.JSONArray(conditions.toList()))

    /** The configuration the stand-in answers: user properties, experiments and the groups it gives. */
    private fun configure(groups: JSONObject, vararg experiments: JSONObject) = backend.setConfiguration(
        JSONObject().put("version", 1).put("userProperties", JSONObject().put("country", "US"))
            .put("experiments", org.json.JSONArray(experiments.toList())).put("abTestGroups", groups)
    )

    /**
     * init fetches the configuration and start begins matching; both run on the queue, and the
     * queue is drained.
     */
    private fun startWith(groups: JSONObject, vararg experiments: JSONObject) {
        configure(groups, *experiments)
        onQueue { manager.init(); manager.start() }
    }

    /**
     * Runs block on the SDK queue and waits until everything it queued is done, so the asserts see
     * the results.
     */
    private fun onQueue(block: () -> Unit) {
        QueueManager.runIncoming(block)
        QueueManager.awaitIdle()
    }

    /**
     * Hands the event to the manager's hook the way tracking would; it fails if no provider was
     * set.
     */
    private fun send(event: EventObject) = onQueue { controller.eventProvider!!.invoke(event) }

    private val bossEvent = EventObject("ce", JSONObject().put("name", "boss"))
    /**
     * Experiment 7 needs country US, which configure's user properties give, and a custom event
     * named boss.
     */
    private val countryAndBoss = experiment(7, condition("audience", "country", "string", "eq", "US"),
        condition("ce", "name", "string", "eq", "boss"))

    /**
     * Collects every event of every reported package and keeps those with the code; a package
     * without events throws.
     */
    private fun reported(code: String): List<JSONObject> = backend.reports().flatMap { report ->
        val packages = report.getJSONArray("packages")
        (0 until packages.length()).flatMap { p ->
            val events = packages.getJSONObject(p).getJSONArray("events")
            (0 until events.length()).map { events.getJSONObject(it) }
        }
    }.filter { it.getString("code") == code }

    /** The SDK's start runs the manager: a matching event gets the experiment offered and applied, reporting waits for the decision. */
    @Test
    fun sdkOffersAppliesAndResumesReporting() {
        // Group B for experiment 7 lets the activation go through.
        configure(JSONObject().put("7", "B"), countryAndBoss)
        DTDAnalytics.initialize(RuntimeEnvironment.getApplication())
        QueueManager.awaitIdle()
        DTDAnalytics.customEvent("boss", DTDCustomEventParameters())
        QueueManager.awaitIdle()
        val sdk = DTDAnalytics.eventTracker.state!!.servicesFactory

        assertEquals(ExperimentMarker(7, "B"), sdk.getInvolvedExperimentsService().getCacheExperimentMarker())
        assertEquals(mapOf("difficulty" to "hard"), (sdk.getUserConfigService() as UserConfigService).parameters)
        // Sending is off while the decision is pending; the boss event went out before that, and
        // the level up is held.
        assertFalse(sdk.eventController.isReportSendingEnable())
        assertEquals("boss", reported("ce").single().getString("name"))
        DTDAnalytics.levelUp(2)
        QueueManager.awaitIdle()
        assertTrue(reported("lu").isEmpty())

        // Moving the main looper on eleven seconds lets the pending timer fire; after that the
        // held level up is sent.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(11))
        QueueManager.awaitIdle()
        assertTrue(sdk.eventController.isReportSendingEnable())
        assertEquals(2, reported("lu").single().getInt("level"))
    }

    @Test
    fun conditionsMatchTheAudienceAndTheEventsSeen() {
        // Empty groups mean the server gives no group. Experiment 8 never matches, because the
        // country is US.
        startWith(JSONObject(), countryAndBoss,
            experiment(8, condition("audience", "country", "string", "eq", "DE")),
            experiment(9, condition("ce", "parameters/score", "number", "gte", 100)))
        val search = factory.getSuitableExperimentsService()
        val ids = { e: EventObject -> search.searchSuitableExperiments(e).map { it.idKey } }

        // Score 99 falls short of gte 100, so experiment 9 is left out.
        assertEquals(listOf(7L), ids(EventObject("ce", JSONObject("""{"name":"boss","parameters":{"score":"99"}}"""))))
        // Experiment 7 still matches with name x, because the boss event from the first search
        // counts as seen.
        assertEquals(listOf(7L, 9L), ids(EventObject("ce", JSONObject("""{"name":"x","parameters":{"score":150}}"""))))
    }

    @Test
    fun refusedOfferTakesTheFailureBranch() {
        startWith(JSONObject(), countryAndBoss)
        send(bossEvent)

        // With no group, the offer is refused: sending is back on and no parameters are applied.
        assertEquals(listOf("received Success", "prepare", "changed Failure"), heard)
        assertEquals("refused", factory.getAbTestRemoteConfigService().getRunAbility(7))
        assertTrue(controller.isReportSendingEnable())
        assertTrue((factory.getUserConfigService() as UserConfigService).parameters.isEmpty())
    }

    @Test
    fun configNotReceivedInTimeIsAFailure() {
        // Nothing answers on port 1 of the loopback address, so the configuration fetch fails.
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        onQueue { manager.init() }
        // The wait for the configuration runs out, and only the failed receive is reported.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(11))
        QueueManager.awaitIdle()

        assertEquals(listOf("received Failure"), heard)
    }

    @Test
    fun activationTimeoutTakesTheFailureBranch() {
        startWith(JSONObject().put("7", "B"), countryAndBoss)
        send(bossEvent)
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(11))
        QueueManager.awaitIdle()

        // The change succeeds first, then the timeout reverts it: parameters cleared, no marker
        // stored, experiment marked processed.
        assertEquals(listOf("received Success", "prepare", "changed Success", "changed Failure"), heard)
        assertEquals("processed", factory.getAbTestRemoteConfigService().getRunAbility(7))
        assertTrue((factory.getUserConfigService() as UserConfigService).parameters.isEmpty())
        assertEquals(null, factory.getInvolvedExperimentsService().tryLoadExperimentMarker())
    }
}
