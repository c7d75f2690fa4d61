package app.events

import app.analytics.events.Event
import org.json.JSONObject

class TokenEvent(
    val timestamp: Long,
    val sessionId: Long?,
    val token: String,
    val isAllowed: Boolean
): Event {
    /**
     * Short type tag; compared first in equals.
     */
    override val code: String = "pt"

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + timestamp.hashCode() // Hash the 'timestamp' attribute
        result = 31 * result + (sessionId?.hashCode() ?: 0)// Hash the 'sessionId' attribute
        result = 31 * result + token.hashCode() // Hash the 'token' attribute
        // Maps the Boolean to 1 or 0 so that it takes part in the 31-based combination.
        result = 31 * result + if (isAllowed) 1 else 0  // Hash the 'isAllowed' attribute
        return result
    }

    override fun equals(other: Any?): Boolean {
        // If the other object is identical to this object, return
        if (this === other) return true

        // If the other object is not of the same type, return
        if (other !is TokenEvent) return false

        // Check if each field of the other object is the same as the "original" one

        if (this.code != other.code) {
            return false
        }

        if (this.timestamp != other.timestamp) {
            return false
        }

        if (this.sessionId != other.sessionId) {
            return false
        }

        if (this.token != other.token) {
            return false
        }

        if (this.isAllowed != other.isAllowed) {
            return false
        }

        return true
    }

    override val json: String
        get() {
            // Build a JSONObject out of the class
            val json = JSONObject().apply {
                // Writes the literal instead of code; both hold "pt", so the two must be changed
                // together.
                accumulate("code", "pt")
                accumulate("timestamp", this@TokenEvent.timestamp)
                // Unlike the other event types, this line has no null check before sessionId is
                // written.
                accumulate("sessionId", this@TokenEvent.sessionId)
                accumulate("token", this@TokenEvent.token)
                accumulate("isAllowed", this@TokenEvent.isAllowed)
            }

            // Convert the JSONObject to a string
            return json.toString()
        }

    override fun toString(): String {
        val stringBuilder = StringBuffer()

        stringBuilder.append("\n")
        stringBuilder.append("\t code: ${this@TokenEvent.code}\n")
        stringBuilder.append("\t timestamp: ${this@TokenEvent.timestamp}\n")
        // A null sessionId prints as "null" and is not skipped.
        stringBuilder.append("\t sessionId: ${this@TokenEvent.sessionId}\n")
        stringBuilder.append("\t token: ${this@TokenEvent.token}\n")
        stringBuilder.append("\t isAllowed: ${this@TokenEvent.isAllowed}\n")

        return stringBuilder.toString()
    }
}
