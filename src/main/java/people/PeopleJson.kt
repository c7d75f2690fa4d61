/*
 * Converts profile property maps to and from JSON array text in which each element is an object
 * with one key. toJsonString produces this text for PeopleCard storage, and parseProperties
 * rebuilds a map from it. On reading, each JSON value maps back to a parameter subclass by its
 * runtime type. Unknown subclasses are dropped on write, and unsupported JSON values are dropped
 * on read.
 */
package people

import org.json.JSONArray
import org.json.JSONObject
import com.eltenix.analytics.external.people.DTDGender

object PeopleJson {

    /**
     * For example, a map of age to PeopleParameterLong(30) and name to PeopleParameterString("x")
     * yields [{"age":30},{"name":"x"}], in the map's iteration order.
     */
    fun toJsonString(properties: Map<String, PeopleParameter>) =
        JSONArray().apply {
            properties.forEach { entry ->
                val json =
                    when (val property = entry.value) {
                        is PeopleParameterLong -> JSONObject().accumulate(entry.key, property.value)
                        is PeopleParameterDouble -> JSONObject().accumulate(entry.key, property.value)
                        is PeopleParameterBoolean -> JSONObject().accumulate(entry.key, property.value)
                        is PeopleParameterString -> JSONObject().accumulate(entry.key, property.value)
                        is PeopleParameterGender -> JSONObject().accumulate(entry.key, property.value)
                        is PeopleParameterEmpty -> JSONObject().accumulate(entry.key, JSONObject.NULL)
                        else -> return@forEach
                    }
                put(json)
            }
        }.toString()

    fun parseProperties(json: String): MutableMap<String, PeopleParameter> {
        val result = mutableMapOf<String, PeopleParameter>()
        // Empty text and "[]" both return an empty map at once; any other text must be a JSON
        // array of objects, or the constructor or the cast below throws.
        if (json != "" && json != "[]") {
            val array = JSONArray(json)
            for (index in 0 until array.length()) {
                val entry = array.get(index) as JSONObject
                val keys = entry.keys()
                while (keys.hasNext()) {
                    // If two elements carry the same key, the later element overwrites the earlier
                    // entry.
                    keys.next().also { key ->
                        if (!entry.isNull(key)) {
                            // Whole numbers come back as Int or Long depending on their size, so
                            // both branches produce PeopleParameterLong; 30 parses as Int and
                            // becomes PeopleParameterLong(30). Nested objects and arrays fall to
                            // the else branch and are dropped.
                            when (val item = entry.get(key)) {
                                is Double -> {
                                    result[key] = PeopleParameterDouble(item)
                                }
                                is Long -> {
                                    putLongParameter(key, item, result)
                                }
                                is Boolean -> {
                                    result[key] = PeopleParameterBoolean(item)
                                }
                                is String -> {
                                    // Under the gender key a string must match a DTDGender name
                                    // exactly; any other string leaves gender out of the result
                                    // rather than storing it as text.
                                    if (key == "gender") {
                                        if (item == DTDGender.Unknown.name) {
                                            result[key] = PeopleParameterGender(DTDGender.Unknown)
                                        }
                                        if (item == DTDGender.Male.name) {
                                            result[key] = PeopleParameterGender(DTDGender.Male)
                                        }
                                        if (item == DTDGender.Female.name) {
                                            result[key] = PeopleParameterGender(DTDGender.Female)
                                        }
                                    } else result[key] = PeopleParameterString(item)
                                }
                                is Int -> putLongParameter(key, item.toLong(), result)
                                else -> {}
                            }
                        } else result[key] = PeopleParameterEmpty()
                    }
                }
            }
        }
        return result
    }

    fun putLongParameter(
        key: String,
        value: Any,
        parameters: MutableMap<String, PeopleParameter>
    ) {
        // Non-numeric input throws a generic Exception. Both key branches build the same
        // PeopleParameterLong, and toLong truncates fractional values, so 2.9 becomes 2.
        value.let {
            (it as? Number)?.let {
                parameters[key] =
                    when (key) {
                        "age" -> PeopleParameterLong(it.toLong())
                        else -> PeopleParameterLong(it.toLong())
                    }
            } ?: throw Exception("not a number")
        }
    }

}
