/*
 * Session-start analytics event with the fixed code "ss". It serializes its timestamp, session id,
 * level and optional in-progress list to a JSON string. Equality and hashing cover all four
 * fields.
 */
package analytics.events

import app.analytics.events.Event

import org.json.JSONArray
import org.json.JSONObject

internal class SessionStartEvent(
    private val timestamp: Long,
    private val sessionId: Long,
    private val level: Int,
    private val inProgress: List<String>?,
) : Event {

    override val code: String get() = "ss"

    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            accumulate("sessionId", sessionId)
            accumulate("level", level)

            // The key is left out when the list is null or empty, so both cases give the same JSON
            // even though equals treats them as different.
            if (!inProgress.isNullOrEmpty()) {
                val inProgressJson = JSONArray()
                inProgress.forEach {
                    inProgressJson.put(it)
                }
                this.accumulate("inProgress", inProgressJson)
            }
        }.toString()

    override fun toString(): String {
        val buffer = StringBuffer()

        buffer.append("\n\t code: $code\n")
        buffer.append("\t timestamp: $timestamp\n")
        buffer.append("\t sessionId: $sessionId\n")
        buffer.append("\t level: $level\n")
        inProgress?.let {
            if (it.isNotEmpty()) {
                buffer.append("\t inProgress: ${inProgress}\n")
            }
        }

        return buffer.toString()
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + level
        // A null list adds 0, matching equals, which compares lists by content.
        result = 31 * result + (inProgress?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionStartEvent) return false

        if (timestamp != other.timestamp) return false
        if (sessionId != other.sessionId) return false
        if (level != other.level) return false
        if (inProgress != other.inProgress) return false

        return true
    }
}
