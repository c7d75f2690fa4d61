package app.events

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

/**
 * Same layout as PointerEvent without button, using its own code, so the two types never compare
 * equal.
 */
class PressEvent(
    val timestamp: Long,
    val sessionId: Long?,
    val pushId: Int
): Event  {
    /**
     * Short type tag; equals compares it first.
     */
    override val code: String = "pr"
    val inProgress: String? = null

    override fun hashCode(): Int {
        var result = code.hashCode()
        // Uses the same 31 multiplier and field order as the checks in equals, so equal events
        // always hash the same.
        result = 31 * result + timestamp.hashCode() // Hash the 'timestamp' attribute
        result = 31 * result + (sessionId?.hashCode() ?: 0) // Hash the 'sessionId' attribute
        result = 31 * result + pushId.hashCode() // Hash the 'pushId' attribute
        // A null inProgress hashes to 0 through Kotlin's nullable hashCode.
        result = 31 * result + inProgress.hashCode() // Hash the 'inProgress' attribute
        return result
    }

    override fun equals(other: Any?): Boolean {
        // If the other object is identical to this object, return
        if (this === other) return true

        // If the other object is not of the same type, return
        if (other !is PressEvent) return false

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

        if (this.pushId != other.pushId) {
            return false
        }

        if (this.inProgress != other.inProgress) {
            return false
        }

        return true
    }

    override val json: String
        get() {
            // Build a JSONObject out of the class
            val json = JSONObject().apply {
                // Keys are written once on a fresh object, so accumulate behaves like put; a
                // repeated key would become an array.
                accumulate("code", this@PressEvent.code)
                accumulate("timestamp", this@PressEvent.timestamp)
                // sessionId is left out when null, never written as null.
                if (this@PressEvent.sessionId != null){
                    accumulate("sessionId", this@PressEvent.sessionId)
                }
                accumulate("pushId", this@PressEvent.pushId)
                // Both null and empty skip the key; a value such as "ab" becomes the array
                // ['a','b'].
                if (this@PressEvent.inProgress != null){
                    if (this@PressEvent.inProgress.isNotEmpty()) {
                        // Each character becomes a separate array element
                        val arr = JSONArray()
                        this@PressEvent.inProgress.forEach {
                            arr.put(it)
                        }
                        accumulate("inProgress", arr)
                    }
                }
            }

            // Convert the JSONObject to a string

            return json.toString()
        }

    override fun toString(): String {

        val stringBuilder = StringBuffer()

        stringBuilder.append("\n")
        stringBuilder.append("\t code: ${this@PressEvent.code}\n")
        stringBuilder.append("\t timestamp: ${this@PressEvent.timestamp}\n")
        this@PressEvent.sessionId?.let {
            stringBuilder.append("\t sessionId: $sessionId\n")
        }

        stringBuilder.append("\t pushId: ${this@PressEvent.pushId}\n")

        // Uses the same null-or-empty rule as the JSON, so the printed fields match the serialized
        // ones.
        this@PressEvent.inProgress.let{
            if (!it.isNullOrEmpty()) {
                stringBuilder.append("\t inProgress: $inProgress\n")
            }
        }

        return stringBuilder.toString()
    }
}
