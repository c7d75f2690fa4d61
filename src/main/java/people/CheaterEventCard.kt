/*
 * Builds the analytics event with code "ch", which records whether a session at a given level was
 * flagged as a cheater. The json getter builds a new JSON object from the code, the creation
 * timestamp and the constructor values on each read. toString gives a tab-indented text form of
 * the same fields. equals and hashCode compare only sessionId, level and cheater, so two cards
 * created at different moments still count as equal.
 */
package people

import app.analytics.events.Event
import org.json.JSONObject

class CheaterEventCard(
    val sessionId: Long,
    val level: Int,
    val cheater: Boolean
) : Event {
    override val code: String get() = "ch"
    override val json: String
        get() {
            val objJson = JSONObject()
            objJson.accumulate("code", code)
            objJson.accumulate("timestamp", timestamp)
            objJson.accumulate("sessionId", sessionId)
            objJson.accumulate("level", level)
            objJson.accumulate("cheater", cheater)
            return objJson.toString()
        }

    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + level
        result = 31 * result + (if (cheater) 1 else 0)
        return result
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("\n\t code: $code\n")
        stringBuilder.append("""	 timestamp: $timestamp
""")
        stringBuilder.append("""	 sessionId: $sessionId
""")
        stringBuilder.append("""	 level: $level
""")
        stringBuilder.append("""	 cheater: $cheater
""")
        return stringBuilder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheaterEventCard) return false

        if (sessionId != other.sessionId) return false
        if (level != other.level) return false
        return cheater == other.cheater
    }

    /**
     * Set once when the object is constructed; json and toString read this same value, but equals
     * and hashCode leave it out.
     */
    val timestamp = System.currentTimeMillis()

}
