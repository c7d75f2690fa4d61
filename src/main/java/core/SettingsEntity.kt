package core

import org.json.JSONArray
import org.json.JSONObject

/** One stored setting: the JSON text the backend's configuration gave for its key. */
class SettingsEntity(val jsonString: String?) {
    /**
     * Null without JSON text or without the key; text that is not a JSON object throws
     * JSONException.
     */
    fun getRestrictedEvents(): JSONArray? =
        jsonString?.let { JSONObject(it).optJSONArray("restrictedEvents") }
}
