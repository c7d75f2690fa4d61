package com.eltenix.analytics.internal.services

import app.database.LongValue
import app.database.SqlContract
import app.database.StringValue
import app.device.DependencyHolder
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.platform.DeviceConstants
import com.eltenix.analytics.internal.platform.DeviceResolution
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.storage.DeviceIdentifiers
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.Project
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.core.logic.referrer.InstallReferrerManager
import com.eltenix.core.logic.referrer.ReferrerCallback
import com.eltenix.core.logic.referrer.ReferrerParamsParser
import core.SettingsRepository
import org.json.JSONObject
import repository.RepositoryDI
import java.security.MessageDigest
import java.util.UUID

/**
 * The application's projects row (made on first use, keyed by the package name) and its
 * deviceIdentifiers row; device data comes from DependencyHolder.
 */
internal class ProjectService(private val factory: ServicesFactory) : IProjectService {
    private val db get() = factory.database.writableDatabase
    /**
     * The lambda reads the current session id each time it is called, not once at construction.
     */
    private val dependencies by lazy { DependencyHolder(RepositoryDI(factory.context) { factory.activityService.sessionId }) }

    /**
     * Loaded once per instance and inserted on first use. Either way the stored configuration
     * reaches SettingsRepository before anything reads it.
     */
    private val project: Project by lazy {
        val key = factory.context.packageName
        val where = listOf(EventParam("applicationKey", StringValue(key)))
        (SqlContract.selectModels(db, TABLE, where) { Project() }.firstOrNull()
            ?: Project(applicationKey = key).also { SqlContract.insert(db, TABLE, it) })
            .also { SettingsRepository.update(key, ConfigEntry(JSONObject(it.configuration))) }
    }

    private val identifiers: DeviceIdentifiers by lazy {
        // Reading projectId here first loads the project row.
        val where = listOf(EventParam("projectId", LongValue(projectId)))
        // The device id falls back to a random UUID when there is no Android id. Once stored, the
        // row is reused, so the id stays fixed.
        SqlContract.selectModels(db, IDENTIFIERS_TABLE, where) { DeviceIdentifiers() }.firstOrNull()
            ?: DeviceIdentifiers(
                projectId = projectId,
                deviceIdentifier = deviceConstants.androidId ?: UUID.randomUUID().toString(),
                uuid = UUID.randomUUID().toString(),
            ).also { SqlContract.insert(db, IDENTIFIERS_TABLE, it) }
    }

    private val config: ConfigEntry get() = ConfigEntry(JSONObject(project.configuration))

    override fun getProjectId(): Long = project.idKey

    /**
     * Defaults to 100 when the configuration has no numberOfCurrencies.
     */
    override fun getNumberOfCurrencies(): Long = config.json.optLong("numberOfCurrencies", 100)

    override fun getTrackingAvailable(): Boolean = project.trackingAvailable

    override fun getDeviceConstants(): DeviceConstants = dependencies.deviceConstants

    override fun getDeviceResolution(): DeviceResolution = DeviceResolution(factory.context)

    override fun getAdvertisingId(): AdvertisingIdResult = dependencies.advertisingId

    override fun getDeviceIdentifiers(): DeviceIdentifiers = identifiers

    /**
     * Stored as text; only "true", in any letter case, reads as true.
     */
    override fun isRefererSent(): Boolean = project.isReferralSent.toBoolean()

    override fun setRefererSent(sent: Boolean) {
        project.isReferralSent = sent.toString()
        save()
    }

    /** Connects to the install referrer; a non-empty referrer reaches the callback on the queue. */
    override fun getReferrerData(callback: Function1<in String, *>) {
        val manager = InstallReferrerManager(factory.context, ReferrerParamsParser())
        manager.connect(object : ReferrerCallback {
            override fun onReferrerReady(connected: Boolean) {
                if (connected) {
                    // Params are joined as key=value pairs with "&", values as they are: {a=1,
                    // b=2} gives a=1&b=2.
                    val referrer = (manager.referrerParams as Map<*, *>).entries.joinToString("&") { "${it.key}=${it.value}" }
                    // An empty referrer never reaches the callback; a non-empty one is handed to
                    // the incoming queue.
                    if (referrer.isNotEmpty()) QueueManager.runIncoming { callback(referrer) }
                }
                // Disconnects after the single answer, whether connected or not.
                manager.disconnect()
            }

            override fun onInstallReferrerServiceDisconnected() {
                Logger.debug("The install referrer service disconnected")
            }
        })
    }

    override fun updateValidator() = Validator.update(config.json)

    override fun getSdkVersion(): String = SDK_VERSION

    /** A stable, non-reversible id of the device for store purchases. */
    override fun getObfuscatedAccountId(): String =
        MessageDigest.getInstance("SHA-256").digest(identifiers.deviceIdentifier.toByteArray())
            .joinToString("") { "%02x".format(it) }

    override fun isUserCounting(): Boolean = config.userCounting

    /**
     * Drops repeats by equals and keeps the order of first occurrence.
     */
    override fun <T> getActualPurchaseList(history: List<T>): List<T> = history.distinct()

    /**
     * Compares with the stored configuration, so it must be called before applyConfig.
     */
    override fun checkIfNeedRemoveUsersData(config: ConfigEntry): Boolean = config.userCounting != isUserCounting

    override fun applyConfig(config: ConfigEntry) {
        // Storing comes first because updateValidator reads the configuration back from the
        // project row.
        project.configuration = config.json.toString()
        save()
        SettingsRepository.update(project.applicationKey, config)
        updateValidator()
    }

    fun configuration(): JSONObject = config.json

    fun setActiveUserId(id: Long) {
        project.activeUserId = id
        save()
    }

    fun activeUserKey(): Long? = project.activeUserId

    fun saveIdentifiers() {
        SqlContract.update(db, IDENTIFIERS_TABLE, identifiers.toList(), listOf(EventParam("_id", LongValue(identifiers.idKey))))
    }

    /**
     * Writes every field of the project row, matched by _id.
     */
    private fun save() {
        SqlContract.update(db, TABLE, project.toList(), listOf(EventParam("_id", LongValue(project.idKey))))
    }

    companion object {
        const val TABLE = "projects"
        const val IDENTIFIERS_TABLE = "deviceIdentifiers"
        const val SDK_VERSION = "2.2.2"
        const val SDK_CODE_VERSION = 1L
    }
}
