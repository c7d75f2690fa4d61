package com.eltenix.analytics.internal.services

import app.analytics.events.Resources
import app.database.LongColumnType
import app.database.IntValue
import app.database.JsonColumnType
import app.database.LongValue
import app.database.NullableStringValue
import app.database.SelectParameter
import app.database.SqlContract
import app.database.StringValue
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.EventParam

/** Keeps the level's resources in the levelResource table, one row per type and currency. */
internal class LevelResourceService(private val factory: ServicesFactory) : ILevelResourceService {
    private val table = "levelResource"
    private val db get() = factory.database.writableDatabase

    private fun userWhere(userKey: Long) = listOf(EventParam("userId", LongValue(userKey)))

    private fun rows(userKey: Long, type: Int) = SqlContract.select(
        db, table, listOf(SelectParameter("_id", LongColumnType), SelectParameter("name", JsonColumnType),
            SelectParameter("amount", LongColumnType)), userWhere(userKey) + EventParam("type", IntValue(type))
    )

    override fun addResource(type: Int, currencyName: String, amount: Long) {
        val user = factory.userService.activeUser
        // Resources are counted from the first level-up on (see IUserService.resourceAggregation).
        if (!user.isResourceAggregationEnable) return
        // Looked up among the user's rows of this type. A currency gets at most one row, since a
        // second add updates instead of inserting.
        val row = rows(user.idKey, type).firstOrNull { (it.findValue("name") as NullableStringValue).value == currencyName }
        if (row == null) {
            SqlContract.insert(db, table, userWhere(user.idKey) + listOf(
                EventParam("type", IntValue(type)), EventParam("name", StringValue(currencyName)),
                EventParam("amount", LongValue(amount))
            ))
        } else {
            // Adds to the stored total: 10 and then 5 of gold leave one row holding 15.
            val total = (row.findValue("amount") as LongValue).value + amount
            // Keyed by _id, so only the matched row changes.
            SqlContract.update(db, table, listOf(EventParam("amount", LongValue(total))),
                listOf(EventParam("_id", row.findValue("_id")!!)))
        }
    }

    /**
     * Currencies in row order, cut at the limit. The result is null when there are none or the
     * limit is 0.
     */
    private fun resources(type: Int, numberOfCurrencies: Long): Resources? =
        rows(factory.userService.activeUser.idKey, type).take(numberOfCurrencies.toInt())
            .associate { (it.findValue("name") as NullableStringValue).value.orEmpty() to (it.findValue("amount") as LongValue).value as Number }
            .ifEmpty { null }?.let { Resources(it) }

    override fun getSpendResources(numberOfCurrencies: Long) = resources(ILevelResourceService.SPENT, numberOfCurrencies)

    override fun getEarnedResources(numberOfCurrencies: Long) = resources(ILevelResourceService.EARNED, numberOfCurrencies)

    override fun getBoughtResources(numberOfCurrencies: Long) = resources(ILevelResourceService.BOUGHT, numberOfCurrencies)

    /**
     * Deletes every type of the active user's resources.
     */
    override fun removeResourcesForActiveUser() {
        SqlContract.delete(db, table, userWhere(factory.userService.activeUser.idKey))
    }

    override fun removeInactiveUsers(users: List<User>) = users.forEach {
        SqlContract.delete(db, table, userWhere(it.idKey))
    }
}
