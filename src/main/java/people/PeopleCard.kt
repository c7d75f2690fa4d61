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

    override fun getModelColumnsTypes(): List<SelectParameter> {
        return listOf(
            SelectParameter(name = "_id", columnType = LongColumnType),
            SelectParameter(name = "userId", columnType = LongColumnType),
            SelectParameter(name = "json", columnType = ListColumnType),
            SelectParameter(name = "changedKeys", columnType = ListColumnType),
            SelectParameter(name = "updated", columnType = BooleanColumnType),
            SelectParameter(name = "cleared", columnType = BooleanColumnType)
        )
    }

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

    /**
     * Incoming params overwrite matching entries of a snapshot of current values, then fields are
     * copied back from that snapshot.
     */
    override fun updateData(eventParams: MutableList<EventParam>) {
        val values = this.toList()
        for (param in eventParams) {
            // Only the first entry with a matching name whose value differs is replaced; names not
            // already in toList are ignored.
            values.firstOrNull { it.name == param.name && it.value != param.value }?.let {
                it.value = param.value
            }
        }
        containsName(values, "userId")?.let {
            userId = (it.value as LongValue).value
        }

        // json is taken from the re-serialised properties, so the properties map itself is not
        // rebuilt here.
        containsName(values, "json")?.let {
            json = (it.value as StringValue).value
        }

        // userId is read a second time with the same result; changedKeys is never copied back.
        containsName(values, "userId")?.let {
            userId = (it.value as LongValue).value
        }

        containsName(values, "updated")?.let {
            updated = (it.value as BooleanValue).value
        }

        containsName(values, "cleared")?.let {
            cleared = (it.value as BooleanValue).value
        }
    }
}
