/*
 * Maps an experiment between its typed fields and a list of named EventParam values used by the
 * database layer, with buildColumns giving the matching column set. toList flattens the fields and
 * encodes parameters and conditions as JSON array strings. updateData merges incoming EventParams
 * over a fresh toList snapshot by name, then reassigns every field from that snapshot. Parameters
 * are read back through JsonParser and conditions through parseConditions.
 */
package experiment

import app.backend.Parameter
import app.database.BooleanColumnType
import app.database.BooleanValue
import app.database.ListColumnType
import app.database.LongColumnType
import app.database.LongValue
import app.database.SelectParameter
import app.database.StringValue
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.containsName
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import v2.JsonParser

internal class ExperimentRecord(
    override var idKey: Long = -1L,
    var projectId: Long = -1L,
    var experimentId: Long = -1L,
    var creationDate: Long = 0,
    var updateDate: Long = -1L,
    var completionDate: Long = 0,
    var isTesting: Boolean = false,
    var parameters: List<Parameter> = emptyList(),
    var conditions: List<Condition> = emptyList()
) : DbModel() {

    companion object {

        /**
         * Columns follow the constructor field order; "_id" stands for idKey, which toList does
         * not emit.
         */
        fun buildColumns(): List<SelectParameter> {
            val list = ArrayList<SelectParameter>()
            list.add(SelectParameter("_id", LongColumnType))
            list.add(SelectParameter("projectId", LongColumnType))
            list.add(SelectParameter("experimentId", LongColumnType))
            list.add(SelectParameter("creationDate", LongColumnType))
            list.add(SelectParameter("updateDate", LongColumnType))
            list.add(SelectParameter("completionDate", LongColumnType))
            list.add(SelectParameter("isTesting", BooleanColumnType))
            list.add(SelectParameter("parameters", ListColumnType))
            list.add(SelectParameter("conditions", ListColumnType))
            return list
        }

        /**
         * Keeps an entry only when it has a non-null code, a known conditionsType, a comparison
         * with both key and value, and at least one string in searchPath; any other entry is
         * skipped without logging.
         */
        fun parseConditions(conditionsParam: String): List<Condition> {
            // A string that is not a JSON array throws here, outside the try, so the caller gets
            // the exception.
            val array = JSONArray(conditionsParam)
            val conditions = mutableListOf<Condition>()
            // An exception inside the loop is logged and the conditions parsed so far are
            // returned, dropping the remaining entries.
            try {
                if (array.length() > 0) {
                    for (i in 0 until array.length()) {
                        val code: String?
                        val conditionsType: ConditionType?
                        val searchPath: MutableList<String> = mutableListOf()
                        val comparison: Comparison?

                        // An entry that is not an object is skipped.
                        val obj = array.optJSONObject(i) ?: continue
                        code = if (!obj.isNull("code")) {
                            obj.getString("code")
                        } else {
                            null
                        }

                        // A searchPath that is not an array leaves the path empty.
                        val searchPathArray = obj.optJSONArray("searchPath")
                        if (searchPathArray != null) {
                            if (searchPathArray.length() > 0) {
                                for (counter in 0 until searchPathArray.length()) {
                                    // Non-string elements are dropped, so ["a", 1, "b"] gives the
                                    // path [a, b].
                                    if (searchPathArray[counter] is String) {
                                        searchPath.add(searchPathArray[counter] as String)
                                    }
                                }
                            }
                        }

                        conditionsType = if (!obj.isNull("conditionsType")) {
                            val type = obj.getString("conditionsType")
                            // Matching ignores case; a type with no matching ConditionType value
                            // gives null, and the entry is later skipped.
                            ConditionType.values().find { it.value.equals(type, true) }
                        } else {
                            null
                        }

                        comparison = if (!obj.isNull("comparison")) {
                            // A "comparison" that is not an object throws, which ends parsing for
                            // all later entries via the catch.
                            val comparisonObject = obj.getJSONObject("comparison")
                            if (!comparisonObject.isNull("key") && !comparisonObject.isNull("value")) {
                                val key: String = comparisonObject.getString("key")
                                val value: String = comparisonObject.getString("value")
                                Comparison(key, value)
                            } else {
                                null
                            }
                        } else {
                            null
                        }

                        // All four parts must be present; a missing part skips only this entry.
                        code?.let {
                            if (
                                comparison != null &&
                                conditionsType != null &&
                                searchPath.isNotEmpty()
                            )
                                conditions.add(Condition(code, searchPath, conditionsType, comparison))
                        }
                    }
                }

            } catch (e: Exception) {
                Logger.error("parseConditionsParam ", e)
            }
            return conditions
        }
    }

    override fun getModelColumnsTypes(): List<SelectParameter> = buildColumns()

    /**
     * Every value is wrapped in the typed value class that updateData later casts back, so the two
     * methods must stay in step.
     */
    override fun toList(): List<EventParam> {
        val list: MutableList<EventParam> = mutableListOf()
        list.add(EventParam("projectId", LongValue(projectId)))
        list.add(EventParam("experimentId", LongValue(experimentId)))
        list.add(EventParam("creationDate", LongValue(creationDate)))
        list.add(EventParam("updateDate", LongValue(updateDate)))
        list.add(EventParam("completionDate", LongValue(completionDate)))
        list.add(EventParam("isTesting", BooleanValue(isTesting)))

        var jsonArray = JSONArray()
        try {
            for (parameter in parameters) {
                val obj = JSONObject()
                obj.accumulate("key", parameter.key)
                val valuesJson = JSONObject()
                parameter.values.forEach {
                    // If a key repeats, accumulate gathers its values into a JSON array instead of
                    // overwriting.
                    valuesJson.accumulate(it.key, it.value)
                }
                obj.accumulate("values", valuesJson)
                jsonArray.put(obj)
            }
        } catch (e: JSONException) {
            Logger.error("When trying to get json string from \n\t[getParameters] method\nan Error has occurred:", e)
        }
        list.add(EventParam("parameters", StringValue(jsonArray.toString())))

        jsonArray = JSONArray()
        try {
            for (condition in conditions) {
                jsonArray.put(condition.toJson())
            }
        } catch (e: JSONException) {
            Logger.error("When trying to get json string from \n\t[getConditions] method\nan Error has occurred:", e)
        }
        list.add(EventParam("conditions", StringValue(jsonArray.toString())))

        return list.toList()
    }

    /**
     * Names absent from the snapshot are ignored, and equal values change nothing; for example, an
     * incoming isTesting=true replaces the snapshot's false, while every other field keeps its
     * current value when reassigned below.
     */
    override fun updateData(eventParams: List<EventParam>) {
        val oldEvents = toList()
        eventParams.forEach {
            val oldEvent = oldEvents.find { oldEvent -> oldEvent.name == it.name && oldEvent.value != it.value }
            if (oldEvent != null) {
                // This mutates the snapshot entry in place, which is what the reads below pick up.
                oldEvent.value = it.value
            }
        }
        // Each cast assumes the incoming value has the type toList uses for that name; another
        // type throws ClassCastException.
        containsName(oldEvents, "projectId")?.let { projectId = (it.value as LongValue).value }
        containsName(oldEvents, "experimentId")?.let { experimentId = (it.value as LongValue).value }
        containsName(oldEvents, "creationDate")?.let { creationDate = (it.value as LongValue).value }
        containsName(oldEvents, "updateDate")?.let { updateDate = (it.value as LongValue).value }
        containsName(oldEvents, "completionDate")?.let { completionDate = (it.value as LongValue).value }
        containsName(oldEvents, "isTesting")?.let { isTesting = (it.value as BooleanValue).value }
        containsName(oldEvents, "parameters")?.let {
            // A malformed parameters string throws here, leaving the fields already set above
            // changed.
            val jsonParams = JSONArray((it.value as StringValue).value)
            parameters = JsonParser().parseParameters(jsonParams)
        }
        // A non-array string throws from parseConditions; other errors there are logged and yield
        // a partial list.
        containsName(oldEvents, "conditions")?.let { conditions = parseConditions((it.value as StringValue).value) }
    }

}
