/*
 * Maps an A/B-test project record to and from database rows. The column list declares the stored
 * schema. toList flattens the fields into named event params. updateData merges incoming params
 * into those and writes them back to the fields. User properties are stored as a JSON string that
 * holds only the country.
 */
package experiment

import app.backend.UserProperties
import app.database.JsonColumnType
import app.database.LongColumnType
import app.database.LongValue
import app.database.NullableStringValue
import app.database.SelectParameter
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.containsName
import org.json.JSONObject

internal data class AbTestsProject(
    override var idKey: Long = -1L,
    var projectId: Long = -1L,
    var version: Long = 0L,
    var userProperties: UserProperties? = null
) : DbModel() {

    override fun getModelColumnsTypes(): List<SelectParameter> {
        return listOf(
            SelectParameter("_id", LongColumnType),
            SelectParameter("projectId", LongColumnType),
            SelectParameter("version", LongColumnType),
            SelectParameter("userProperties", JsonColumnType),
        )
    }

    /**
     * idKey is not emitted, so updateData can never change it. A null userProperties yields a null
     * string, and one with a null country yields "{}".
     */
    override fun toList(): List<EventParam> {
        return listOf(
            EventParam("projectId", LongValue(projectId)),
            EventParam("version", LongValue(version)),
            EventParam("userProperties", NullableStringValue(userProperties?.let {
                val jsonUserProperties = JSONObject()
                it.country?.let { country ->
                    jsonUserProperties.accumulate("country", country)
                }
                jsonUserProperties.toString()
            })),
        )
    }

    override fun updateData(eventParams: List<EventParam>) {
        val currentParams = this.toList()

        // Only params whose name already appears in toList are applied, so names such as "_id" are
        // dropped; for repeated names the last differing value wins.
        eventParams.forEach {
            currentParams.firstOrNull { ep ->
                ep.name == it.name && ep.value != it.value
            }?.let { ep ->
                ep.value = it.value
            }
        }

        currentParams.containsName("projectId")?.let {
            projectId = (it.value as LongValue).value
        }
        currentParams.containsName("version")?.let {
            version = (it.value as LongValue).value
        }
        // A null string leaves userProperties as it was rather than clearing it.
        currentParams.containsName("userProperties")?.let {
            (it.value as NullableStringValue).value?.let { property ->
                userProperties = UserProperties(JSONObject(property).optString("country", null))
            }
        }
    }
}
