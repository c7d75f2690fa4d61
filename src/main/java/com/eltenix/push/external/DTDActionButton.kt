package com.eltenix.push.external

import com.eltenix.push.internal.logic.notification.ActionType
import org.json.JSONObject

/** A button of a push notification, read from one entry of the push's button list. */
class DTDActionButton(json: JSONObject) {
    /**
     * Required: a missing "id" throws JSONException and fails the whole push's parsing.
     */
    val id: String = json.getString("id")
    /**
     * Without text the button shows its id.
     */
    val text: String = json.optString("text", id)
    val isBackground: Boolean = json.optBoolean("bg", false)
    /**
     * An absent "type" reads as "", which matches no ActionType and gives null.
     */
    val actionType: ActionType? = ActionType.of(json.optString("type"))
    val actionString: String? = if (json.has("action")) json.getString("action") else null
}
