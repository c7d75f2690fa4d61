package com.eltenix.analytics.internal.storage

import app.database.BooleanColumnType
import app.database.BooleanValue
import app.database.JsonColumnType
import app.database.ListColumnType
import app.database.LongColumnType
import app.database.NullLongValue
import app.database.NullableLongColumnType
import app.database.NullableStringValue
import app.database.SelectParameter
import app.database.StringValue
import com.eltenix.analytics.internal.domain.DbModel

/**
 * The projects row of the application: its active user (users._id), tracking switch, the last
 * configuration JSON and the referrer mark (kept as "true"/"false" text).
 */
class Project(
    override var idKey: Long = -1L,
    var applicationKey: String = "",
    var activeUserId: Long? = null,
    var trackingAvailable: Boolean = true,
    var configuration: String = "{}",
    var isReferralSent: String? = null,
) : DbModel() {

    override fun getModelColumnsTypes(): List<SelectParameter> = listOf(
        SelectParameter("_id", LongColumnType),
        SelectParameter("applicationKey", ListColumnType),
        SelectParameter("activeUserId", NullableLongColumnType),
        SelectParameter("trackingAvailable", BooleanColumnType),
        SelectParameter("configuration", ListColumnType),
        SelectParameter("isReferralSent", JsonColumnType),
    )

    /**
     * _id is left out, so writes never change the row id.
     */
    override fun toList(): List<EventParam> = listOf(
        EventParam("applicationKey", StringValue(applicationKey)),
        EventParam("activeUserId", NullLongValue(activeUserId)),
        EventParam("trackingAvailable", BooleanValue(trackingAvailable)),
        EventParam("configuration", StringValue(configuration)),
        EventParam("isReferralSent", NullableStringValue(isReferralSent)),
    )

    /**
     * A name that is absent leaves its field unchanged. A value of another type throws
     * ClassCastException on the cast.
     */
    override fun updateData(eventParams: List<EventParam>) {
        eventParams.containsName("applicationKey")?.let { applicationKey = (it.value as StringValue).value }
        eventParams.containsName("activeUserId")?.let { activeUserId = (it.value as NullLongValue).aLong }
        eventParams.containsName("trackingAvailable")?.let { trackingAvailable = (it.value as BooleanValue).value }
        // The field's default of "{}" parses as an empty JSON object until a configuration is
        // stored.
        eventParams.containsName("configuration")?.let { configuration = (it.value as StringValue).value }
        eventParams.containsName("isReferralSent")?.let { isReferralSent = (it.value as NullableStringValue).value }
    }
}
