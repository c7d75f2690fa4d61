/*
 * Holds a user's profile properties as a database row and converts them to and from named storage
 * parameters. toList serializes the properties map through PeopleJson and the changed keys as a
 * JSON array. updateData overlays incoming parameters on that list and reads every field back from
 * it. The json field is refreshed only by updateData; toList ignores it and always writes the
 * current map.
 */
package people

import app.database.BooleanColumnType
import app.database.BooleanValue
import app.database.ListColumnType
import app.database.LongColumnType
import app.database.LongValue
import app.database.SelectParameter
import app.database.StringValue
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.containsName
import core.JsonListUtils
import org.json.JSONArray

data class PeopleCard(
    override var idKey: Long = -1,
    var userId: Long = -1,
    var json: String = "",
    var properties: MutableMap<String, PeopleParameter> = mutableMapOf(),
    var changedKeys: MutableList<String> = mutableListOf(),
    var updated: Boolean = false,
    var cleared: Boolean = false
) : DbModel() {

    /**
     * Declares six columns, including _id, while toList supplies only five values and leaves idKey
     * out.
     */
    override fun getModelColumnsTypes(): List<SelectParameter> {
        return listOf(
            SelectParameter(columnName = "_id", columnType = LongColumnType),
            SelectParameter(columnName = "userId", columnType = LongColumnType),
            SelectParameter(columnName = "json", columnType = ListColumnType),
            SelectParameter(columnName = "changedKeys", columnType = ListColumnType),
            SelectParameter(columnName = "updated", columnType = BooleanColumnType),
            SelectParameter(columnName = "cleared", columnType = BooleanColumnType)
        )
    }

    /**
     * Values come out in a fixed order: userId, json, changedKeys, updated, cleared. An empty
     * properties map serializes as "[]", which parseProperties reads back as an empty map.
     */
    override fun toList(): MutableList<EventParam> {
        return mutableListOf(
            EventParam(
                name = "userId",
                value = LongValue(userId)
            ),
            EventParam(
                name = "json",
                value = StringValue(PeopleJson.toJsonString(properties))
            ),
            EventParam(
                name = "changedKeys",
                value = StringValue(
                    JSONArray().also { array ->
                        changedKeys.forEach { array.put(it) }
                    }.toString()
                )
            ),
            EventParam(
                name = "updated",
                value = BooleanValue(updated)
            ),
            EventParam(
                name = "cleared",
                value = BooleanValue(cleared)
            )
        )
    }

    override fun updateData(eventParams: List<EventParam>) {
        val values = this.toList()
        for (param in eventParams) {
            // Only names already present in the list are applied, so an incoming parameter with
            // any other name, such as _id, is dropped silently. A value equal to the current one
            // is left unchanged.
            values.firstOrNull { it.name == param.name && it.value != param.value }?.let {
                it.value = param.value
            }
        }
        containsName(values, "userId")?.let {
            // The cast throws ClassCastException if a caller sends a different value type under
            // this name; the same holds for the casts below.
            userId = (it.value as LongValue).value
        }

        // The properties map is rebuilt from the stored json.
        containsName(values, "json")?.let {
            json = (it.value as StringValue).value
            properties = PeopleJson.parseProperties(json)
        }

        containsName(values, "changedKeys")?.let {
            // JsonListUtils turns the stored JSON array text back into the key list; malformed
            // text makes the JSONArray constructor throw.
            changedKeys = JsonListUtils.toList(JSONArray((it.value as StringValue).value)).toMutableList()
        }

        containsName(values, "updated")?.let {
            updated = (it.value as BooleanValue).value
        }

        containsName(values, "cleared")?.let {
            cleared = (it.value as BooleanValue).value
        }
    }
}
