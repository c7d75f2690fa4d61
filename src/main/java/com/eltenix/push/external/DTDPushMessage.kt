package com.eltenix.push.external

import com.eltenix.push.internal.logic.notification.ActionType
import org.json.JSONArray

/**
 * A push as its data map carries it. The messaging keys start with "_": "_k" push id, "_t" title,
 * "_m" text, "_a" action type, "_as" action string, "_bg" open in background, "_h" hidden,
 * "_api" sent through the API, "_btn" JSON array of buttons; every other key is the app's data.
 */
class DTDPushMessage(map: HashMap<String, String>) {
    val allPushData: Map<String, String> = map
    /**
     * Keys starting with "_" belong to messaging, so the app's data never contains them.
     */
    val data: Map<String, String> = map.filterKeys { !it.startsWith("_") }
    /**
     * A missing or non-numeric "_k" gives 0, so such pushes share notification id 0 and replace
     * each other.
     */
    val systemId: Int = map["_k"]?.toIntOrNull() ?: 0
    val title: String? = map["_t"]
    val text: String? = map["_m"]
    val actionType: ActionType? = ActionType.of(map["_a"])
    val actionString: String? = map["_as"]
    /**
     * Only "true" in any case gives true; null, "1" and "yes" give false.
     */
    val isBackground: Boolean = map["_bg"].toBoolean()
    val isHidden: Boolean = map["_h"].toBoolean()
    val isApiSource: Boolean = map["_api"].toBoolean()
    val actions: List<DTDActionButton> = map["_btn"]?.let { json ->
        val array = JSONArray(json)
        // A malformed "_btn" throws JSONException out of this constructor.
        List(array.length()) { DTDActionButton(array.getJSONObject(it)) }
    } ?: emptyList()
    var isPerformed: Boolean = false
        private set

    /** Marks the push as handed to the listener. */
    fun perform() {
        isPerformed = true
    }
}
