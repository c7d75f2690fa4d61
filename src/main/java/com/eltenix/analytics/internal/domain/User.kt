package com.eltenix.analytics.internal.domain

import app.database.BooleanColumnType
import app.database.BooleanValue
import app.database.IntColumnType
import app.database.IntValue
import app.database.JsonColumnType
import app.database.LongColumnType
import app.database.LongValue
import app.database.NullLongValue
import app.database.NullableLongColumnType
import app.database.NullableStringValue
import app.database.SelectParameter
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.containsName
import sort.OrderedItem

/**
 * One row of the users table; userId is the application's user id ("" for the default user).
 * Users order by creation (_id).
 */
class User(
    override var idKey: Long = -1L,
    var projectId: Long = -1L,
    var userId: String? = null,
    var level: Int = 1,
    var sessionId: Long? = null,
    var isDefaultUser: Boolean = false,
    var isResourceAggregationEnable: Boolean = false,
) : DbModel(), OrderedItem {

    /**
     * Casts without a check, so only Users may be compared; orders by _id.
     */
    override fun compareWith(other: OrderedItem): Int = idKey.compareTo((other as User).idKey)

    /**
     * Names must match the columns toList writes, plus _id, which only the read side lists.
     */
    override fun getModelColumnsTypes(): List<SelectParameter> = listOf(
        SelectParameter("_id", LongColumnType),
        SelectParameter("projectId", LongColumnType),
        SelectParameter("userId", JsonColumnType),
        SelectParameter("level", IntColumnType),
        SelectParameter("sessionId", NullableLongColumnType),
        SelectParameter("isDefaultUser", BooleanColumnType),
        SelectParameter("isResourceAggregationEnable", BooleanColumnType),
    )

    /**
     * Leaves out _id; idKey is not written from this list.
     */
    override fun toList(): List<EventParam> = listOf(
        EventParam("projectId", LongValue(projectId)),
        EventParam("userId", NullableStringValue(userId)),
        EventParam("level", IntValue(level)),
        EventParam("sessionId", NullLongValue(sessionId)),
        EventParam("isDefaultUser", BooleanValue(isDefaultUser)),
        EventParam("isResourceAggregationEnable", BooleanValue(isResourceAggregationEnable)),
    )

    /**
     * Only names present in eventParams change; absent ones keep their values, and a value of
     * another type throws ClassCastException.
     */
    override fun updateData(eventParams: List<EventParam>) {
        eventParams.containsName("projectId")?.let { projectId = (it.value as LongValue).value }
        eventParams.containsName("userId")?.let { userId = (it.value as NullableStringValue).value }
        eventParams.containsName("level")?.let { level = (it.value as IntValue).value }
        // NullLongValue carries a null sessionId back as null.
        eventParams.containsName("sessionId")?.let { sessionId = (it.value as NullLongValue).aLong }
        eventParams.containsName("isDefaultUser")?.let { isDefaultUser = (it.value as BooleanValue).value }
        eventParams.containsName("isResourceAggregationEnable")?.let {
            isResourceAggregationEnable = (it.value as BooleanValue).value
        }
    }
}
