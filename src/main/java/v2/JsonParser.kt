package v2

import app.backend.Parameter
import org.json.JSONArray

/** Reads stored or received experiment parameters: [{"key": group, "values": {name: value}}]. */
internal class JsonParser {
    fun parseParameters(array: JSONArray): List<Parameter> {
        val parameters = mutableListOf<Parameter>()
        for (i in 0 until array.length()) {
            // getJSONObject and getString throw on a missing entry or key, so one bad element
            // fails the whole parse.
            val obj = array.getJSONObject(i)
            // A missing values object gives an empty map.
            val values = obj.optJSONObject("values")
            val map = mutableMapOf<String, String>()
            values?.keys()?.forEach { map[it] = values.getString(it) }
            parameters.add(Parameter(obj.getString("key"), map))
        }
        return parameters
    }
}
