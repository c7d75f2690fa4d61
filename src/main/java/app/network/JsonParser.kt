package app.network

import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a backend answer as a JSON object; null for a missing or malformed answer.
 */
internal class JsonParser {
    fun parse(text: String?): JSONObject? {
        // Null and "" give null without logging.
        if (text.isNullOrEmpty()) return null
        return try {
            JSONObject(text)
        } catch (e: JSONException) {
            // A JSON array or other non-object text also lands here. The full answer is logged.
            Logger.error("Malformed backend answer: $text", e)
            null
        }
    }
}
