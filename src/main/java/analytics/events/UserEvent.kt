/*
 * User analytics event with the fixed code "ue". It carries a session id, level, length and an
 * optional in-progress list. The timestamp is taken when the object is constructed and is sent in
 * the JSON. Equality and hashing ignore the timestamp.
 */
package analytics.events

import app.analytics.events.Event

import org.json.JSONArray
import org.json.JSONObject

internal class UserEvent(
    private val sessionId: Long,
    private val level: Int,
    private val length: Long,
    private val inProgress: List<String>?,
) : Event {

    /**
     * Captured at construction time, so the JSON reports when the object was created, not when it
     * is serialized.
     */
    private val timestamp = System.currentTimeMillis()

    override val code: String get() = "ue"

    override val json: String get() = JSONObject().apply {
        this.accumulate("code", code)
        this.accumulate("timestamp", timestamp)
        this.accumulate("sessionId", sessionId)
        this.accumulate("level", level)
        this.accumulate("length", length)

        // Omitted when null or empty, so those two cases serialize the same way.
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
        buffer.append("\t length: $length\n")
        inProgress?.let {
            if (it.isNotEmpty()) {
                buffer.append("\t inProgress: $inProgress\n")
            }
        }

        return buffer.toString()
    }

    /**
     * The timestamp is left out here and in equals, so two events built at different times with
     * the same fields are equal and hash the same.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + level
        result = 31 * result + length.hashCode()
        result = 31 * result + (inProgress?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserEvent) return false

        if (sessionId != other.sessionId) return false
        if (level != other.level) return false
        if (length != other.length) return false
        if (inProgress != other.inProgress) return false

        return true
    }
}
