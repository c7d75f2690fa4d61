package custom

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

/**
 * A named event with free parameters, stamped at creation.
 */
internal class CustomEvent(
    val level: Int,
    val sessionId: Long,
    val name: String,
    val params: Map<String, Any>,
    val inProgress: List<String>?
) : Event {
    val timestamp: Long = System.currentTimeMillis()

    override val code: String get() = "ce"

    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            accumulate("level", level)
            accumulate("sessionId", sessionId)
            accumulate("name", name)
            // Empty params leave "parameters" out; otherwise the map becomes a nested JSON object.
            if (params.isNotEmpty()) accumulate("parameters", JSONObject(params))
            if (!inProgress.isNullOrEmpty()) accumulate("inProgress", JSONArray(inProgress))
        }.toString()

    override fun toString(): String = json
}
