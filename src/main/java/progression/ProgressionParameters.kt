package progression

import org.json.JSONObject

internal class ProgressionParameters(
    val successfulCompletion: Boolean,
    val duration: Int?,
    val details: Map<String, String>?,
    val averageItemPrice: Double?
) {
    /**
     * Keys are put in order, so a later one wins: a detail named success or duration replaces that
     * field.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("success", successfulCompletion)
        duration?.let { put("duration", it) }
        details?.forEach { (key, value) -> put(key, value) }
        // Put last, so a detail with this name is overwritten.
        averageItemPrice?.let { put("averageItemPrice", it) }
    }
}
