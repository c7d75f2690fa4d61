/*
 * An Event with code "sc" that carries a level, a session id, a network name and optional
 * in-progress ids, stamped with its creation time. json serializes it to a JSON string and
 * toString to a tab-indented listing, and both leave out inProgress when it is null or empty.
 * equals and hashCode compare every constructor field but not timestamp.
 */
package app.payload

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

class SocialNetworkEvent(val level: Int, val sessionId: Long, val socialNetwork: String, val inProgress: List<String>?) : Event {

    override val code: String = "sc"
    /**
     * Set once at construction, so repeated json calls report the same time.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json: String
        get() {
            val jsonObject = JSONObject()
            // Each key is accumulated only once on a fresh object, so every value is stored as a
            // single value rather than an array.
            jsonObject.accumulate("code", code)
            jsonObject.accumulate("timestamp", timestamp)
            jsonObject.accumulate("level", level)
            jsonObject.accumulate("sessionId", sessionId)
            jsonObject.accumulate("socialNetwork", socialNetwork)
            // An empty list is dropped entirely rather than written as an empty array.
            inProgress?.let { inProgressList ->
                if (!inProgressList.isEmpty()) {
                    var jsonArray = JSONArray()
                    inProgressList.forEach { scId ->
                        jsonArray.put(scId)
                    }
                    jsonObject.accumulate("inProgress", jsonArray)
                }
            }
            return jsonObject.toString()
        }

    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("\n\t code: ")
        builder.append(code)
        builder.append("\n")
        builder.append("\t timestamp: ")
        builder.append(timestamp)
        builder.append("\n")
        builder.append("\t level: ")
        builder.append(level)
        builder.append("\n")
        builder.append("\t sessionId: ")
        builder.append(sessionId)
        builder.append("\n")
        builder.append("\t socialNetwork: ")
        builder.append(socialNetwork)
        builder.append("\n")
        inProgress?.let {
            if (!it.isEmpty()) {
                builder.append("\t inProgress: ")
                // Appends the list's own text form, such as [a, b].
                builder.append(inProgress)
                builder.append("\n")
            }
        }
        return builder.toString()
    }

    override fun hashCode(): Int {
        var result = level
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + socialNetwork.hashCode()
        // A null list hashes to 0, and equals treats null and an empty list as different even
        // though json gives the same output for both.
        result = 31 * result + (inProgress?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SocialNetworkEvent) return false
        if (level != other.level) return false
        if (sessionId != other.sessionId) return false
        if (socialNetwork != other.socialNetwork) return false
        if (inProgress != other.inProgress) return false
        return true
    }
}
