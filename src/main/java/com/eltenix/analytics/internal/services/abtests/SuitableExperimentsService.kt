package com.eltenix.analytics.internal.services.abtests

import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.EventObject
import experiment.AudienceState
import experiment.Condition
import experiment.ConditionType
import experiment.ExperimentMarker
import experiment.ExperimentRecord
import org.json.JSONObject

/**
 * A condition reads the value at its searchPath in the audience (code "audience") or in an event
 * of its code, reads it as its conditionsType says and compares it with comparison.value by the
 * operator in comparison.key: eq, neq, gt, gte, lt, lte. A met condition stays checked; audience
 * marks are removed when the audience changes.
 */
internal class SuitableExperimentsService(factory: ServicesFactory) : ISuitableExperimentsService {
    private val services: IServicesFactory = factory
    private val remote get() = services.getAbTestRemoteConfigService()
    private var audience: JSONObject? = null
    /**
     * Kept in memory in the order added, and not stored.
     */
    private val suitable = mutableListOf<ExperimentMarker>()

    override fun searchSuitableExperiments(eventObject: EventObject?): List<ExperimentMarker> =
        remote.getExperiments()
            .filter { remote.getRunAbility(it.experimentId) == null && matches(it, eventObject) }
            .map { ExperimentMarker(it.experimentId, "") }

    override fun addSuitableExperiments(experiments: List<ExperimentMarker>) {
        experiments.forEach { marker -> if (suitable.none { it.idKey == marker.idKey }) suitable.add(marker) }
    }

    override fun getSuitableExperiments(): List<ExperimentMarker> =
        suitable.filter { remote.getRunAbility(it.idKey) == null }

    override fun markAsProcessed(experimentIds: Collection<String>) {
        // Each id must parse as a Long, because toLong throws NumberFormatException otherwise.
        experimentIds.forEach { remote.setRunAbility(it.toLong(), AbTestRemoteConfigService.PROCESSED) }
    }

    override fun markAsProcessed(experiments: List<ExperimentMarker>) {
        markAsProcessed(experiments.map { it.idKey.toString() })
    }

    override fun removeAudienceCheckMarks() {
        remote.getExperiments().forEach { record ->
            record.conditions.filter { it.eventCode == AUDIENCE }.forEach { it.isChecked = false }
        }
    }

    override fun updateActiveAudienceState(audienceState: AudienceState) {
        audience = audienceState.toJson()
    }

    private fun matches(record: ExperimentRecord, event: EventObject?): Boolean {
        // Only unchecked conditions are evaluated, so conditions may be met by different events
        // across calls.
        record.conditions.filter { !it.isChecked }.forEach {
            // An event condition needs an event of its own code. Audience conditions fail until
            // updateActiveAudienceState has run.
            val source = if (it.eventCode == AUDIENCE) audience else event?.takeIf { e -> e.code == it.eventCode }?.json
            if (source != null && isMet(it, source)) it.isChecked = true
        }
        return record.conditions.all { it.isChecked }
    }

    private fun isMet(condition: Condition, source: JSONObject): Boolean {
        var node = source
        // For example, searchPath ["people", "vip"] steps into "people" and reads "vip", and a
        // missing step fails. An empty path throws on last().
        condition.searchPath.dropLast(1).forEach { node = node.optJSONObject(it) ?: return false }
        val actual = node.opt(condition.searchPath.last())
        // A missing value or a JSON null never matches, not even with neq.
        if (actual == null || actual == JSONObject.NULL) return false
        val expected = condition.comparison.value.toString()
        val order = when (condition.conditionsType) {
            ConditionType.NUMBER -> {
                val a = actual.toString().toDoubleOrNull() ?: return false
                // If either side is not numeric the condition fails. For example, 5 against 10
                // gives a negative order, so lt holds.
                a.compareTo(expected.toDoubleOrNull() ?: return false)
            }
            // Any text other than "true" (in any case) reads as false. A mismatch gives 1, so only
            // eq and neq are meaningful.
            ConditionType.BOOLEAN -> if (actual.toString().toBoolean() == expected.toBoolean()) 0 else 1
            // Comparison is lexicographic, so "10" sorts before "9".
            ConditionType.STRING -> actual.toString().compareTo(expected)
        }
        // An unknown operator never matches.
        return when (condition.comparison.key) {
            "eq" -> order == 0
            "neq" -> order != 0
            "gt" -> order > 0
            "gte" -> order >= 0
            "lt" -> order < 0
            "lte" -> order <= 0
            else -> false
        }
    }

    /**
     * putOpt leaves out null fields, so conditions on them fail. "people" holds the parameters
     * object, or an empty object when there is none.
     */
    private fun AudienceState.toJson(): JSONObject = JSONObject()
        .put("displayDiagonal", displayDiagonal)
        .putOpt("country", country)
        .putOpt("language", language)
        .putOpt("source", source)
        .put("level", userLevel)
        .put("people", JSONObject(people.json).optJSONObject("parameters") ?: JSONObject())
        .put("isPayer", isPayer)
        .putOpt("daysSinceCreated", daysSinceCreated)
        .putOpt("created", created)
        .putOpt("isNewUser", isNewUser)
        .putOpt("firstVersion", firstVersion)
        .putOpt("payingCapacity", payingCapacity)
        .putOpt("paymentsCount", paymentsCount)
        .putOpt("paymentsSum", paymentsSum)
        .putOpt("subscriptionPaymentsCount", subscriptionPaymentsCount)
        .putOpt("subscriptionPaymentsSum", subscriptionPaymentsSum)
        .putOpt("subscriptionStatus", subscriptionStatus)
        .putOpt("channel", channel)
        .putOpt("campaign", campaign)

    companion object {
        const val AUDIENCE = "audience"
    }
}
