/*
 * Describes one experiment rule: an event code, a path of search keys, a condition type and a
 * key/value comparison. toJson writes these under code, searchPath, conditionsType and comparison.
 */
package experiment

import org.json.JSONArray
import org.json.JSONObject

internal data class Condition(
    var eventCode: String = "",
    val searchPath: MutableList<String> = mutableListOf(),
    var conditionsType: ConditionType,
    var comparison: Comparison,
    var isChecked: Boolean = false
) {
    fun toJson(): JSONObject {
        // isChecked is never written to the JSON.
        val result = JSONObject()
        result.accumulate("code", eventCode)
        val searchPathJson: JSONArray = JSONArray()
        searchPath.forEach {
            searchPathJson.put(it)
        }
        result.accumulate("searchPath", searchPathJson)
        result.accumulate("conditionsType", conditionsType)
        val comparisonJson = JSONObject()
        comparison.let {
            comparisonJson.accumulate("key", it.key)
            comparisonJson.accumulate("value", it.value)
        }
        result.accumulate("comparison", comparisonJson)
        return result
    }
}
