package progression

import app.analytics.events.Event
import app.analytics.events.Resources
import app.analytics.events.putResourcesIfNotEmpty
import org.json.JSONObject

/**
 * One progression event; json builds a new object on every read, but with the same fields each
 * time.
 */
internal class ProgressionEvent(
    val sessionId: Long,
    val level: Int,
    val name: String,
    val parameters: ProgressionParameters,
    val spent: Resources,
    val earned: Resources
) : Event {
    /**
     * Fixed when the event is made, so every read of json reports the same time.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val code: String get() = "pe"

    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            accumulate("sessionId", sessionId)
            accumulate("level", level)
            accumulate("name", name)
            // The parameters go in as one nested object, not spread over the event's own keys.
            accumulate("parameters", parameters.toJson())
            putResourcesIfNotEmpty("spent", spent, this)
            putResourcesIfNotEmpty("earned", earned, this)
        }.toString()

    override fun toString(): String = json
}
