package com.eltenix.analytics.internal.services

import app.database.BooleanColumnType
import app.database.BooleanValue
import app.database.ListColumnType
import app.database.LongValue
import app.database.SelectParameter
import app.database.SqlContract
import app.database.StringValue
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.storage.EventParam
import org.json.JSONObject

/** Keeps the restore-history mark of the project in the subscriptions table. */
internal class SubscriptionService(private val factory: ServicesFactory) : ISubscriptionService {
    private val table = "subscriptions"
    private val db get() = factory.database.writableDatabase
    private val projectWhere get() = listOf(EventParam("projectId", LongValue(factory.projectService.projectId)))
    private val markColumn = "alreadySendRestoreEvent"

    private fun mark(): Boolean? = SqlContract.select(db, table, listOf(SelectParameter(markColumn, BooleanColumnType)), projectWhere)
        .firstOrNull()?.let { (it.findValue(markColumn) as BooleanValue).value }

    private fun setMark(sent: Boolean) {
        val value = listOf(EventParam(markColumn, BooleanValue(sent)))
        // One row per project, inserted on the first mark and updated after.
        if (mark() == null) SqlContract.insert(db, table, projectWhere + value)
        else SqlContract.update(db, table, value, projectWhere)
    }

    /**
     * No row counts as not sent.
     */
    override val isNeedRestoreHistory: Boolean get() = mark() != true

    override fun markAsSendRestoredHistory() = setMark(true)

    override fun isHistoryNeedReset(config: ConfigEntry): Boolean {
        val column = SelectParameter("configuration", ListColumnType)
        val where = listOf(EventParam("_id", LongValue(factory.projectService.projectId)))
        // Reads the stored configuration straight from the projects table. Without a project row,
        // no reset is asked.
        val current = SqlContract.select(db, "projects", listOf(column), where).firstOrNull()
            ?.let { ConfigEntry(JSONObject((it.findValue("configuration") as StringValue).value)) } ?: return false
        // Any change of the history version, up or down, asks for a reset.
        return config.subscriptionHistoryVersion != current.subscriptionHistoryVersion
    }

    override fun resetHistoryMark() = setMark(false)
}
