/*
 * Builds an analytics event from install-referrer campaign data, serialized under code "rf". Every
 * constructor field defaults to null, so callers pass only the parameters they have. json writes
 * each field under a fixed key, while toString lists only the non-null ones for logging. equals
 * and hashCode compare the payload fields and leave out the creation timestamp, which is taken
 * when the object is constructed.
 */
package app.analytics.events

import org.json.JSONArray
import org.json.JSONObject

/**
 * Referrer event carrying the referrer source and campaign parameters
 *
 * @property sessionId - active session id
 * @property source - campaign source or publisher id
 * @property encryptedSource - campaign source or publisher id, encrypted
 * @property campaign -   contains the campaign name
 * @property content -   optional parameter
 * @property medium -   contains the medium  of the campaign
 * @property term -   contains the term  of the campaign
 * @property inProgress -   action in progress
 */
internal class ReferrerEvent(
        val sessionId: Long? = null,
        val source: String? = null,
        val encryptedSource: String? = null,
        val campaign: String? = null,
        val content: String? = null,
        val medium: String? = null,
        val term: String? = null) : Event {
    private val inProgress: String? = null

    /** Timestamp for when the event happened */
    val timestamp = System.currentTimeMillis()

    /** Returning "rf" for referrer event. */
    override val code: String = "rf"
    /**
     * The timestamp is left out, so two referrer events with the same fields but created at
     * different times are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReferrerEvent) return false
        if (sessionId != other.sessionId) return false
        if (source != other.source) return false
        if (encryptedSource != other.encryptedSource) return false
        if (campaign != other.campaign) return false
        if (content != other.content) return false
        if (medium != other.medium) return false
        if (term != other.term) return false
        if (inProgress != other.inProgress) return false
        return true
    }

    /**
     * Every field is accumulated here, null or not, unlike toString, which skips null fields.
     */
    override val json: String
        get() {
            val jsonObject = JSONObject()
            jsonObject.accumulate("code", code)
            jsonObject.accumulate("timestamp", timestamp)
            jsonObject.accumulate("sessionId", sessionId)
            jsonObject.accumulate("source", source)
            // The key is encrypted_source in snake case rather than the property name; toString
            // uses the same label, so change both together.
            jsonObject.accumulate("encrypted_source", encryptedSource)
            jsonObject.accumulate("campaign", campaign)
            jsonObject.accumulate("content", content)
            jsonObject.accumulate("medium", medium)
            jsonObject.accumulate("term", term)
            if (inProgress != null) {
                if (inProgress.isNotEmpty()) {
                    val jsonArray = JSONArray()
                    inProgress.indices.forEach {
                        jsonArray.put(inProgress[it])
                    }
                    jsonObject.accumulate("inProgress", jsonArray)
                }
            }
            return jsonObject.toString()
        }

    /**
     * Calling hashCode on a nullable String or Long resolves to Kotlin's Any?.hashCode, which
     * gives 0 for null. So an event with only source set still hashes, and equal events hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + encryptedSource.hashCode()
        result = 31 * result + campaign.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + medium.hashCode()
        result = 31 * result + term.hashCode()
        result = 31 * result + (inProgress?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val sb = StringBuffer()
        // The leading newline starts the block on a fresh line after any text that comes before
        // the event.
        sb.append("\n\t code: $code\n")
        // timestamp and sessionId are printed unconditionally, so a missing session shows as the
        // text null.
        sb.appendLine("\t timestamp: $timestamp")
                .appendLine("\t sessionId: $sessionId")
        // Each remaining field is printed only when non-null. A referrer with only campaign set
        // therefore prints code, timestamp, sessionId and campaign.
        if (source != null) {
            sb.appendLine("\t source: $source")
        }
        if (encryptedSource != null) {
            sb.appendLine("\t encrypted_source: $encryptedSource")
        }
        if (campaign != null) {
            sb.appendLine("\t campaign: $campaign")
        }
        if (content != null) {
            sb.appendLine("\t content: $content")
        }
        if (medium != null) {
            sb.appendLine("\t medium: $medium")
        }
        if (term != null) {
            sb.appendLine("\t term: $term")
        }
        if (inProgress != null) {
            if (inProgress.isNotEmpty()) {
                sb.appendLine("\t inProgress: $inProgress")
            }
        }
        return sb.toString()
    }
}
