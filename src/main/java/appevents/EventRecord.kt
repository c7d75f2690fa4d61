package appevents

import org.json.JSONObject

/**
 * A stored event's JSON as the filters see it: custom events by their "name", the others by their
 * "code".
 */
class EventRecord(val json: String) {
    /**
     * Parsed once, when the record is built; malformed json throws JSONException. With neither
     * "name" nor "code", the name is "".
     */
    val eventName: String = JSONObject(json).let { it.optString("name", it.optString("code")) }
}
