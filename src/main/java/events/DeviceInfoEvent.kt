package events

import app.analytics.events.Event
import org.json.JSONObject

/**
 * The device's description. Unlike the other events it carries no session id or level.
 */
internal class DeviceInfoEvent(
    val deviceVersion: String?,
    val os: String?,
    val screenDpi: Int,
    val screenResolution: String?,
    val screenInches: Double,
    val manufacturer: String?,
    val model: String?,
    val timezoneOffset: Int,
    val rooted: Int,
    val limitAdTracking: Boolean,
    val userAgent: String?,
    val androidId: String?,
    val idfa: String?,
    val uuid: String?,
    val odin: String?
) : Event {
    val timestamp: Long = System.currentTimeMillis()

    override val code: String get() = "di"

    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            // putOpt skips null values, so a missing string leaves its key out. The numbers and
            // the flag are always written.
            putOpt("deviceVersion", deviceVersion)
            putOpt("os", os)
            put("screenDpi", screenDpi)
            putOpt("screenResolution", screenResolution)
            put("screenInches", screenInches)
            putOpt("manufacturer", manufacturer)
            putOpt("model", model)
            put("timezoneOffset", timezoneOffset)
            put("rooted", rooted)
            put("limitAdTracking", limitAdTracking)
            putOpt("userAgent", userAgent)
            putOpt("androidId", androidId)
            // idfa goes out under the key advertisingId.
            putOpt("advertisingId", idfa)
            putOpt("uuid", uuid)
            putOpt("odin", odin)
        }.toString()

    override fun toString(): String = json
}
