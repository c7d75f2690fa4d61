package com.eltenix.analytics.internal.services.abtests

import app.backend.UserProperties
import app.database.JsonColumnType
import app.database.LongColumnType
import app.database.LongValue
import app.database.NullableStringValue
import app.database.SelectParameter
import app.database.SqlContract
import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.storage.EventParam
import experiment.AbTestsProject
import experiment.ExperimentMarker
import experiment.ExperimentRecord

internal class AbTestRemoteConfigService(private val factory: ServicesFactory) : IAbTestRemoteConfigService {
    private val services: IServicesFactory = factory
    private val db get() = factory.database.writableDatabase
    private val projectWhere get() = listOf(EventParam("projectId", LongValue(services.getProjectService().getProjectId())))
    /**
     * This caches getExperiments. Every method that writes experiment rows resets it to null, so
     * the next read reloads.
     */
    private var experiments: List<ExperimentRecord>? = null

    override fun deleteExpiredExperiments() {
        val now = System.currentTimeMillis()
        // A completionDate of 0 or less never expires. For example, with now = 2000,
        // completionDate 1999 expires and 2000 does not.
        val expired = getExperiments().filter { it.completionDate in 1 until now }
        // State rows are keyed by the experiment's row id, which is found through getExperiments,
        // so the state goes before the experiment rows.
        deleteInactiveExperimentsState(expired.map { it.experimentId.toString() })
        expired.forEach { SqlContract.delete(db, EXPERIMENTS, listOf(EventParam("_id", LongValue(it.idKey)))) }
        experiments = null
    }

    override fun getUserProperties(): UserProperties? = project()?.userProperties

    override fun deleteInactiveExperimentsState(experimentIds: List<String>) {
        getExperiments().filter { experimentIds.contains(it.experimentId.toString()) }.forEach {
            // STATES.experimentId holds the experiment's _id, not the backend id. The rows of
            // every user are deleted, not only the active one.
            SqlContract.delete(db, STATES, listOf(EventParam("experimentId", LongValue(it.idKey))))
        }
    }

    override fun markAsRefused(markers: MutableList<ExperimentMarker>) {
        // A marker's idKey is the backend experiment id. Markers of unknown experiments are
        // skipped by setState.
        markers.forEach { setRunAbility(it.idKey, REFUSED) }
    }

    override fun getVersion(): Long = project()?.version ?: 0L

    override fun getExperiments(): List<ExperimentRecord> =
        experiments ?: SqlContract.selectModels(db, EXPERIMENTS, projectWhere) { ExperimentRecord() }
            .also { experiments = it }

    override fun saveConfig(version: Long, userProperties: UserProperties?, experiments: List<ExperimentRecord>) {
        val projectId = services.getProjectService().getProjectId()
        val project = project() ?: AbTestsProject(projectId = projectId)
        project.version = version
        project.userProperties = userProperties
        // A negative idKey is taken to mean the project row is not stored yet.
        if (project.idKey < 0) SqlContract.insert(db, PROJECT, project)
        else SqlContract.update(db, PROJECT, project.toList(), listOf(EventParam("_id", LongValue(project.idKey))))

        val stored = getExperiments()
        stored.filter { old -> experiments.none { it.experimentId == old.experimentId } }
            .forEach { SqlContract.delete(db, EXPERIMENTS, listOf(EventParam("_id", LongValue(it.idKey)))) }
        experiments.forEach { record ->
            record.projectId = projectId
            // Records are matched by backend experimentId. Updating under the old _id keeps the
            // existing state rows pointing at it.
            val old = stored.firstOrNull { it.experimentId == record.experimentId }
            if (old == null) SqlContract.insert(db, EXPERIMENTS, record)
            else SqlContract.update(db, EXPERIMENTS, record.toList(), listOf(EventParam("_id", LongValue(old.idKey))))
        }
        // Drops the cache so the next read sees the new rows and their ids.
        this.experiments = null
    }

    /**
     * Also null when the experiment is unknown or the user has no state row for it.
     */
    override fun getRunAbility(experimentId: Long): String? = states().firstOrNull { it.first == rowId(experimentId) }?.second

    override fun setRunAbility(experimentId: Long, value: String) = setState(experimentId, "runAbility", value)

    override fun getInvolvedMarker(): ExperimentMarker? {
        val rows = getExperiments()
        // Returns the first state row that has an involvement and whose experiment is still
        // stored, with the backend id, not the row id.
        return states().firstNotNullOfOrNull { (rowId, _, group) ->
            val record = rows.firstOrNull { it.idKey == rowId }
            if (group != null && record != null) ExperimentMarker(record.experimentId, group) else null
        }
    }

    override fun setInvolvement(marker: ExperimentMarker?) {
        // Clears involvement on all of the active user's state rows and leaves runAbility as it
        // is.
        if (marker == null) SqlContract.update(db, STATES, listOf(EventParam("involvement", NullableStringValue(null))), userWhere())
        else setState(marker.idKey, "involvement", marker.group)
    }

    private fun project(): AbTestsProject? = SqlContract.selectModels(db, PROJECT, projectWhere) { AbTestsProject() }.firstOrNull()

    /**
     * STATES.userId holds the active user's users._id.
     */
    private fun userWhere() = listOf(EventParam("userId", LongValue(services.getUserService().getActiveUser().idKey)))

    private fun rowId(experimentId: Long): Long? = getExperiments().firstOrNull { it.experimentId == experimentId }?.idKey

    /** The active user's rows: experiment row id, runAbility, involvement. */
    private fun states(): List<Triple<Long, String?, String?>> =
        SqlContract.select(db, STATES, STATE_COLUMNS, userWhere()).map {
            Triple(
                (it.findValue("experimentId") as LongValue).value,
                (it.findValue("runAbility") as NullableStringValue).value,
                (it.findValue("involvement") as NullableStringValue).value
            )
        }

    private fun setState(experimentId: Long, column: String, value: String) {
        // For an experiment that is not stored, nothing is written.
        val rowId = rowId(experimentId) ?: return
        val where = userWhere() + EventParam("experimentId", LongValue(rowId))
        val params = listOf(EventParam(column, NullableStringValue(value)))
        // Updates the row if one exists, otherwise inserts it. An insert carries both key columns
        // plus the value, so the row is found again next time.
        if (SqlContract.update(db, STATES, params, where) == 0) SqlContract.insert(db, STATES, where + params)
    }

    companion object {
        const val REFUSED = "refused"
        const val PROCESSED = "processed"
        private const val PROJECT = "abTestProject"
        private const val EXPERIMENTS = "abTestExperiments"
        private const val STATES = "abTestExperimentsState"
        private val STATE_COLUMNS = listOf(
            SelectParameter("experimentId", LongColumnType),
            SelectParameter("runAbility", JsonColumnType),
            SelectParameter("involvement", JsonColumnType),
        )
    }
}
