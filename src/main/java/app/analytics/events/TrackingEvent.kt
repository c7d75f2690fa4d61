/*
 * Builds a consent event, code "ts", that records whether tracking is allowed along with its
 * creation time. It writes both to a flat JSON object and to a tab-indented log string.
 */
package app.analytics.events

import org.json.JSONObject

/**
 * Event reporting whether tracking is allowed.
 */

internal class TrackingEvent(private val trackingAllowed: Boolean) : Event {
    override fun toString(): String {
        val sb = StringBuffer()
        sb.apply {
            // The log text hardcodes ts instead of reading code, so the two must stay in step.
            append("\n\t code: ts\n")
            appendLine("\t timestamp: $timestamp")
                    .appendLine("\t trackingAllowed: ${this@TrackingEvent.trackingAllowed}")
        }
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingEvent) return false

        if (trackingAllowed != other.trackingAllowed) return false

        return true
    }

    /**
     * Only trackingAllowed takes part in equals, so mapping it to 1 or 0 keeps equal events
     * hashing alike; the timestamp is ignored by both.
     */
    override fun hashCode(): Int {
        return if (trackingAllowed) 1 else 0
    }

    /** Returning "ts" for tracking event. */
    override val code: String = "ts"

    /** Timestamp for when the event happened */
    val timestamp = System.currentTimeMillis()

    override val json: String
        get() {
            val jsonObject = JSONObject()
            jsonObject.accumulate("code", code)
            jsonObject.accumulate("timestamp", timestamp)
            jsonObject.accumulate("trackingAllowed", trackingAllowed)
            return jsonObject.toString()
        }
}
