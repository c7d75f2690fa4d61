package com.eltenix.analytics.internal.services

import abtest.AbTestManager
import abtest.InvolvedExperimentsCallback
import abtest.MarkerErrorCallback
import abtest.RemoteConfigCallback
import app.backend.BackendConfig
import app.backend.BackendRequestFactory
import app.backend.InvolvedExperiment
import app.network.ContentFactory
import app.network.JsonParser
import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.network.Network
import experiment.SuitableExperiments
import org.json.JSONArray
import org.json.JSONObject

/**
 * POSTs {"version": n} to <base>/abtests/config and {"experiments": [ids]} to <base>/abtests/offers;
 * the offers answer is {"involvedExperiments": [{"id": 7, "group": "B"}]}, an empty list a refusal.
 */
internal class AbTestConfigService(factory: ServicesFactory) : IAbTestConfigService {
    private val services: IServicesFactory = factory
    private val network = Network()
    private val contentFactory = ContentFactory()
    private val jsonParser = JsonParser()
    private val requestFactory = BackendRequestFactory(network, contentFactory, jsonParser)
    private var manager: AbTestManager? = null

    override fun attach(manager: AbTestManager) {
        this.manager = manager
    }

    override fun receiveABConfig() {
        // Does nothing until attach has given a manager.
        val manager = manager ?: return
        val version = services.getAbTestRemoteConfigService().getVersion()
        // Sends the stored remote-config version, e.g. {"version": 3}.
        val answer = post("config", JSONObject().put("version", version))
        // A failed config request is only logged; the manager gets no callback.
        if (answer == null) Logger.error("[A/B-Test Module] The A/B-test configuration could not be received")
        else RemoteConfigCallback(manager).invoke(BackendConfig(answer))
    }

    override fun receiveAbBackendOffers() {
        val manager = manager ?: return
        val suitable = SuitableExperiments(services.getSuitableExperimentsService().getSuitableExperiments().toMutableList())
        val ids = JSONArray()
        // Sends the suitable experiments' ids in list order.
        suitable.suitableExperiments.forEach { ids.put(it.idKey) }
        val answer = post("offers", JSONObject().put("experiments", ids))
        if (answer == null) {
            // A failed offer request reaches the manager as an error, unlike a failed config
            // request.
            MarkerErrorCallback(manager).invoke(Exception("[A/B-Test Module] Offer request failed"))
            return
        }
        // A missing list counts as empty, which the manager takes as a refusal.
        val array = answer.optJSONArray("involvedExperiments") ?: JSONArray()
        val involved = (0 until array.length()).map {
            val obj = array.getJSONObject(it)
            // getLong and getString throw JSONException on an entry without id or group, ending
            // the task.
            InvolvedExperiment(obj.getLong("id"), obj.getString("group"))
        }
        InvolvedExperimentsCallback(manager).invoke(involved, suitable)
    }

    private fun post(path: String, body: JSONObject): JSONObject? = jsonParser.parse(
        network.post("${requestFactory.getBaseUrl()}/abtests/$path", contentFactory.create(body.toString(), emptyMap()))
    )
}
