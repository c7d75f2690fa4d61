package app.events

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

/**
 * Equality, hashing and JSON all cover the same fields, including the constant code and
 * inProgress, so two instances agree on all three views.
 */
class PointerEvent(
    val timestamp: Long,
    val sessionId: Long?,
    val pushId: Int,
    val button: String?
): Event {
    /**
     * Short type tag written first into the JSON; equals also compares it, so a mismatch rejects
     * equality before any field is checked.
     */
    override val code: String = "po"
    val inProgress: String? = null

    override fun hashCode(): Int {
        var result = code.hashCode()
        // Each step multiplies the running value by 31 before adding the next field, so the field
        // order affects the result; keep it the same as the checks in equals.
        result = 31 * result + timestamp.hashCode() // Hash the 'timestamp' attribute
        result = 31 * result + (sessionId?.hashCode() ?: 0) // Hash the 'sessionId' attribute
        result = 31 * result + pushId.hashCode() // Hash the 'pushId' attribute
        // On a nullable String, Kotlin's hashCode returns 0 for null, so a missing button hashes
        // like the sessionId fallback.
        result = 31 * result + button.hashCode() // Hash the 'button' attribute
        result = 31 * result + inProgress.hashCode() // Hash the 'inProgress' attribute
        return result
    }

     /**
      * Compares the same fields that hashCode uses, so equal instances always produce equal
      * hashes.
      */
     override fun equals(other: Any?): Boolean {
        // If the other object is identical to this object, return
        if (this === other) return true

        // If the other object is not of the same type, return
        if (other !is PointerEvent) return false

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

        if (this.button != other.button) {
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
                // Each key is added exactly once on a fresh object, so accumulate acts like put
                // here; adding a key a second time would turn its value into an array.
                accumulate("code", this@PointerEvent.code)
                accumulate("timestamp", this@PointerEvent.timestamp)
                // Null fields are left out instead of written as null, so readers must treat a
                // missing key as absent.
                if (this@PointerEvent.sessionId != null){
                    accumulate("sessionId", this@PointerEvent.sessionId)
                }
                accumulate("pushId", this@PointerEvent.pushId)
                if (this@PointerEvent.button != null){
                    accumulate("button", this@PointerEvent.button)
                }
                if (this@PointerEvent.inProgress != null){
                    // An empty string is skipped like null, so the key appears only when there is
                    // at least one character.
                    if (this@PointerEvent.inProgress.isNotEmpty()) {
                        // Each character becomes a separate array element
                        val arr = JSONArray()
                        this@PointerEvent.inProgress.forEach {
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

        // Lines are built in the same order and with the same null rules as the JSON, so the log
        // output matches what is sent.
        val stringBuilder = StringBuffer()

        stringBuilder.append("\n")
        stringBuilder.append("\t code: ${this@PointerEvent.code}\n")
        stringBuilder.append("\t timestamp: ${this@PointerEvent.timestamp}\n")
        this@PointerEvent.sessionId?.let {
            stringBuilder.append("\t sessionId: $sessionId\n")
        }

        stringBuilder.append("\t pushId: ${this@PointerEvent.pushId}\n")

        this@PointerEvent.button?.let {
            stringBuilder.append("\t button: $button\n")
        }

        // isNullOrEmpty gives the same rule as the JSON: nothing is printed for null or an empty
        // string.
        this@PointerEvent.inProgress.let{
            if (!it.isNullOrEmpty()) {
                stringBuilder.append("\t inProgress: $inProgress\n")
            }
        }

        return stringBuilder.toString()
    }

}
