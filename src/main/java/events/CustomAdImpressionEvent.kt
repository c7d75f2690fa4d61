package events

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

/**
 * One ad impression with the revenue the network reported, stamped at creation.
 */
internal class CustomAdImpressionEvent(
    val sessionId: Long,
    val network: String,
    val revenue: Double,
    val placement: String?,
    val unit: String?,
    val inProgress: List<String>?
) : Event {
    val timestamp: Long = System.currentTimeMillis()

    override val code: String get() = "adrv"

    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            accumulate("sessionId", sessionId)
            accumulate("network", network)
            accumulate("revenue", revenue)
            // A null placement or unit leaves its key out.
            placement?.let { accumulate("placement", it) }
            unit?.let { accumulate("unit", it) }
            // A null or empty inProgress list leaves the key out.
            if (!inProgress.isNullOrEmpty()) accumulate("inProgress", JSONArray(inProgress))
        }.toString()

    override fun toString(): String = json
}
