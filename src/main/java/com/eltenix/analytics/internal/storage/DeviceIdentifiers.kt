package com.eltenix.analytics.internal.storage

import app.database.JsonColumnType
import app.database.LongColumnType
import app.database.LongValue
import app.database.NullLongValue
import app.database.NullableLongColumnType
import app.database.NullableStringValue
import app.database.SelectParameter
import com.eltenix.analytics.internal.domain.DbModel

/**
 * The deviceIdentifiers row of a project: the device's id, its uuid and the backend's ids.
 */
class DeviceIdentifiers(
    override var idKey: Long = -1L,
    var projectId: Long = -1L,
    var deviceIdentifier: String = "",
    var uuid: String? = null,
    var eltenixId: Long? = null,
    var crossPlatformEltenixId: Long? = null,
    var eltenixIdTimestamp: Long? = null,
) : DbModel() {

    /**
     * _id is only selected here, never in toList.
     */
    override fun getModelColumnsTypes(): List<SelectParameter> = listOf(
        SelectParameter("_id", LongColumnType),
        SelectParameter("projectId", LongColumnType),
        SelectParameter("deviceIdentifier", JsonColumnType),
        SelectParameter("uuid", JsonColumnType),
        SelectParameter("eltenixId", NullableLongColumnType),
        SelectParameter("crossPlatformEltenixId", NullableLongColumnType),
        SelectParameter("eltenixIdTimestamp", NullableLongColumnType),
    )

    /**
     * _id is left out so that insert and update never write the row id.
     */
    override fun toList(): List<EventParam> = listOf(
        EventParam("projectId", LongValue(projectId)),
        EventParam("deviceIdentifier", NullableStringValue(deviceIdentifier)),
        EventParam("uuid", NullableStringValue(uuid)),
        EventParam("eltenixId", NullLongValue(eltenixId)),
        EventParam("crossPlatformEltenixId", NullLongValue(crossPlatformEltenixId)),
        EventParam("eltenixIdTimestamp", NullLongValue(eltenixIdTimestamp)),
    )

    override fun updateData(eventParams: List<EventParam>) {
        // A name that is absent leaves its field unchanged. A value of another type throws
        // ClassCastException on the cast.
        eventParams.containsName("projectId")?.let { projectId = (it.value as LongValue).value }
        // A stored null is read back as "".
        eventParams.containsName("deviceIdentifier")?.let { deviceIdentifier = (it.value as NullableStringValue).value ?: "" }
        eventParams.containsName("uuid")?.let { uuid = (it.value as NullableStringValue).value }
        eventParams.containsName("eltenixId")?.let { eltenixId = (it.value as NullLongValue).aLong }
        eventParams.containsName("crossPlatformEltenixId")?.let { crossPlatformEltenixId = (it.value as NullLongValue).aLong }
        eventParams.containsName("eltenixIdTimestamp")?.let { eltenixIdTimestamp = (it.value as NullLongValue).aLong }
    }
}
