/*
 * Converts a Resources map into a JSONObject, and nests it under a parent key only when the map
 * has at least one entry.
 */
package app.analytics.events

import org.json.JSONObject

fun Resources.toJson(): JSONObject {
    return JSONObject().apply {
        for ((key, value) in resource) {
            accumulate(key, value)
        }
    }
}

fun putResourcesIfNotEmpty(name: String, resources: Resources?, parentJson: JSONObject) {
    resources?.let {
        val obj = it.toJson()
        if (obj.length() > 0) {
            parentJson.accumulate(name, obj)
        }
    }
}
