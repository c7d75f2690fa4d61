package app.analytics.events

import org.json.JSONObject

internal class CurrentBalanceEvent(val sessionId: Long, val balance: Resources, val level: Int) : Event {
    /**
     * Fixed when the event is built, not when json is read.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val code: String get() = "cb"

    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            accumulate("sessionId", sessionId)
            accumulate("level", level)
            // An empty balance leaves the balance key out.
            putResourcesIfNotEmpty("balance", balance, this)
        }.toString()

    override fun toString(): String = json
}
