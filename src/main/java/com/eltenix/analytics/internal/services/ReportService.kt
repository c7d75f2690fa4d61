package com.eltenix.analytics.internal.services

import analytics.deprecation.DeprecatedEventFilter
import app.backend.BackendRequestFactory
import app.database.JsonColumnType
import app.database.LongColumnType
import app.database.LongValue
import app.database.NullableStringValue
import app.database.SelectParameter
import app.database.SqlContract
import app.network.ContentFactory
import app.network.JsonParser
import app.packages.PackageInfo
import app.packages.PackagesModel
import appevents.EventRecord
import com.eltenix.analytics.internal.backend.Identifiers
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.network.Network
import com.eltenix.analytics.internal.storage.EventParam
import java.util.Locale

/**
 * Moves the stored events of each user into a reports row (a PackagesModel) and sends every
 * reports row to the backend; a row is deleted once sent, a failed one stays for the next call.
 * Nothing is sent while the A/B-test manager holds reporting.
 */
internal class ReportService(private val factory: ServicesFactory) : IReportService {
    private val db get() = factory.database.writableDatabase
    val requestFactory = BackendRequestFactory(Network(), ContentFactory(), JsonParser())

    override fun sendBufferedEvents() {
        // Checked first, so while either blocks, events are not even packed.
        if (!factory.projectService.trackingAvailable || !factory.eventController.isReportSendingEnable()) return
        // Pending events become reports first, so this call also sends them.
        packEvents()
        for (report in SqlContract.selectModels(db, TABLE, emptyList()) { PackagesModel(packages = emptyList()) }) {
            // A report whose user is no longer listed is sent with no user id.
            val user = factory.userService.allUsers.firstOrNull { it.idKey == report.userId }
            val ids = Identifiers(factory.projectService.deviceIdentifiers.deviceIdentifier, userId = user?.userId?.ifEmpty { null })
            // A report without json is skipped and kept. A failed send stops the loop, leaving it
            // and the remaining reports for the next call.
            if (!requestFactory.sendReport(report.packagesJson ?: continue, ids.headers())) {
                Logger.warning("Report not sent; it stays stored")
                return
            }
            // Deleted only after a successful send.
            SqlContract.delete(db, TABLE, listOf(EventParam("_id", LongValue(report.idKey))))
            Logger.info("Report sent: ${report.packagesJson}")
        }
    }

    override fun removeInactiveUsers(users: List<User>) {
        users.forEach { SqlContract.delete(db, TABLE, listOf(EventParam("userId", LongValue(it.idKey)))) }
    }

    private fun packEvents() {
        val rows = SqlContract.select(db, EventsService.TABLE, EVENT_COLUMNS)
        if (rows.isEmpty()) return
        // One transaction: the new reports rows and the deletion of their events commit together,
        // so no event is both packed and still stored.
        db.beginTransaction()
        try {
            rows.groupBy { (it.findValue("userId") as LongValue).value }.forEach { (userId, events) ->
                val records = events.mapNotNull { (it.findValue("eventJson") as NullableStringValue).value?.let(::EventRecord) }.toMutableList()
                // Events with no json and deprecated events are left out of the report, but their
                // rows are still deleted below.
                DeprecatedEventFilter.removeDeprecatedEvents(records)
                val info = packageInfo(records.map { it.json })
                val model = PackagesModel(userId = userId, packages = listOf(info))
                model.packagesJson = model.json
                SqlContract.insert(db, TABLE, model)
                events.forEach { SqlContract.delete(db, EventsService.TABLE, listOf(EventParam("_id", it.findValue("_id")!!))) }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun packageInfo(events: List<String>): PackageInfo {
        val context = factory.context
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // The installer is an empty string when the package manager knows none.
        return PackageInfo(
            Locale.getDefault().language, info.versionName, info.longVersionCode.toString(),
            ProjectService.SDK_VERSION, ProjectService.SDK_CODE_VERSION, context.packageName, ENGINE,
            context.packageManager.getInstallerPackageName(context.packageName) ?: "", events,
        )
    }

    companion object {
        const val TABLE = "reports"
        const val ENGINE = "Native"
        private val EVENT_COLUMNS = listOf(
            SelectParameter("_id", LongColumnType),
            SelectParameter("userId", LongColumnType),
            SelectParameter("eventJson", JsonColumnType),
        )
    }
}
