/*
 * Builds the analytics event with code "pl", which carries a user's property values for a session
 * and level, plus the names of properties still in progress. The json getter writes each known
 * parameter type as a plain JSON value, with null for the empty type. It includes inProgress only
 * when that list has entries. Equality and hashing use level, sessionId, parameters and
 * inProgress, but not the creation timestamp.
 */
package people

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

class PeopleEvent(
    val level: Long,
    val sessionId: Long,
    val parameters: Map<String, PeopleParameter>?,
    val inProgress: List<String>?
) : Event {

    override val code: String get() = "pl"
    override val json: String
        get() {
            val objJson = JSONObject()
            objJson.accumulate("code", code)
            objJson.accumulate("timestamp", timestamp)
            objJson.accumulate("level", level)
            objJson.accumulate("sessionId", sessionId)
            // A null map is written as an explicit JSON null rather than omitted, which differs
            // from an empty map, written as {}.
            if (parameters == null) {
                objJson.accumulate("parameters", JSONObject.NULL)
            } else {
                val jsonObj = JSONObject()
                parameters.forEach {
                    // Parameter subclasses not listed here are skipped; return@forEach leaves only
                    // the lambda for that entry, not the getter.
                    val value =
                        when (val v = it.value) {
                            is PeopleParameterLong -> v.value
                            is PeopleParameterDouble -> v.value
                            is PeopleParameterBoolean -> v.value
                            is PeopleParameterString -> v.value
                            is PeopleParameterGender -> v.value.value
                            is PeopleParameterEmpty -> JSONObject.NULL
                            else -> return@forEach
                        }
                    // Map keys are unique, so accumulate always sets a single value here rather
                    // than building an array.
                    jsonObj.accumulate(it.key, value)
                }
                objJson.accumulate("parameters", jsonObj)
            }
            if (!inProgress.isNullOrEmpty()) {
                val inProgressJson = JSONArray()
                inProgress.forEach {
                    inProgressJson.put(it)
                }
                objJson.accumulate("inProgress", inProgressJson)
            }
            return objJson.toString()
        }

    val timestamp: Long = System.currentTimeMillis()

    override fun hashCode(): Int {
        var result = level.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + (parameters?.hashCode() ?: 0)
        result = 31 * result + (inProgress?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("\n\t code: $code\n")
            .append("""	 timestamp: $timestamp
""")
            .append("""	 level: $level
""")
            .append("""	 sessionId: $sessionId
""")

        // Entries are joined with ",\n", and the last one has no trailing newline; the inProgress
        // block below starts with its own newline.
        if (parameters != null && parameters.isNotEmpty()) {
            builder.append("	 parameters: \n")
            builder.append(parameters.map { "\t\tkey: ${it.key} value: ${it.value.format()}" }.joinToString(",\n"))
        }

        if (!inProgress.isNullOrEmpty()) {
            builder.append("""
	 inProgress: $inProgress
""")
        }

        return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using an is check makes an instance of any subclass
        // unequal to a plain PeopleEvent.
        if (javaClass != other?.javaClass) return false

        other as PeopleEvent

        if (level != other.level) return false
        if (sessionId != other.sessionId) return false
        if (parameters != other.parameters) return false
        if (inProgress != other.inProgress) return false

        return true
    }
}
