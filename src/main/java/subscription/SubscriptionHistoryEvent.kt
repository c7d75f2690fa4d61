package subscription

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

internal class SubscriptionHistoryEvent(val purchases: List<*>, val sessionId: Long) : Event {
    /**
     * Fixed when the event is made, so every read of json gives the same time.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val code: String get() = "sbsr"

    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            accumulate("sessionId", sessionId)
            // Each purchase goes in as its toString text, never as nested JSON; a null element
            // becomes "null".
            accumulate("purchases", JSONArray(purchases.map { it.toString() }))
        }.toString()

    override fun toString(): String = json
}
