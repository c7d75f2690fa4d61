package abtest

import app.backend.BackendConfig
import app.backend.BackendModel
import app.backend.SummaryBackendData
import app.backend.UserProperties
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import experiment.ExperimentRecord
import org.json.JSONArray
import org.json.JSONObject
import v2.JsonParser

/**
 * Stores the A/B-test configuration the backend answered, e.g. {"version":1,
 * "userProperties":{"country":"US"}, "userData":{"created":..}, "experiments":[{"id":7,
 * "completionDate":0, "parameters":[{"key":"B","values":{"name":"value"}}], "conditions":[..]}]},
 * then takes up a stored experiment again or looks for a suitable one.
 */
internal class ApplyBackendConfig(
    private val config: BackendConfig,
    private val controller: AbTestManager
) : Function0<Any?> {
    override fun invoke(): Any? = with(controller) {
        val json = config.json
        // A missing experiments array reads as empty, so every stored experiment then counts as
        // inactive below.
        val experiments = parseExperiments(json.optJSONArray("experiments") ?: JSONArray())
        // The state of experiments the backend no longer runs goes before their rows do.
        val inactive = abTestRemoteConfigService.getExperiments()
            .filter { old -> experiments.none { it.experimentId == old.experimentId } }
            .map { it.experimentId.toString() }
        DispatchLambda(this, 0).invoke(inactive)
        val properties = json.optJSONObject("userProperties")
        // A missing userProperties object saves null properties; a country that is absent or JSON
        // null saves a null country.
        abTestRemoteConfigService.saveConfig(
            json.optLong("version"),
            properties?.let { UserProperties(if (it.isNull("country")) null else it.getString("country")) },
            experiments
        )
        // The whole answer is parsed again as a 200 user data reply, which BackendModel.parse
        // turns into SummaryBackendData, so the cast holds; absent or null userData gives a null
        // audience.
        val userData = if (json.isNull("userData")) null
        else (BackendModel.parse(200, json.toString()) as SummaryBackendData).userData
        updateAudience(userData)

        val marker = involvedExperimentsService.tryLoadExperimentMarker()
        if (marker != null) {
            // The user is already in a running experiment: its configuration is applied again.
            involvedExperimentsService.cacheExperimentMarker(marker)
            acceptExperiment(marker)
        } else {
            findSuitableExperiments(null)
            // The config request is answered Success only while its timeout is still valid.
            if (taskService.getConfigTask().isTimeoutValid()) {
                taskService.getConfigTask().stopTask()
                remoteConfigListener?.onReceived(DTDRemoteConfigReceiveResult.Success)
            }
        }
        Unit
    }

    /**
     * id is required and a missing one throws; other fields default to 0, false or empty, and
     * updateDate to -1.
     */
    private fun parseExperiments(array: JSONArray): List<ExperimentRecord> = (0 until array.length()).map {
        val obj: JSONObject = array.getJSONObject(it)
        ExperimentRecord(
            experimentId = obj.getLong("id"),
            creationDate = obj.optLong("creationDate"),
            updateDate = obj.optLong("updateDate", -1L),
            completionDate = obj.optLong("completionDate"),
            isTesting = obj.optBoolean("isTesting"),
            parameters = JsonParser().parseParameters(obj.optJSONArray("parameters") ?: JSONArray()),
            conditions = ExperimentRecord.parseConditions((obj.optJSONArray("conditions") ?: JSONArray()).toString())
        )
    }
}
