package com.eltenix.analytics.internal.services

import app.analytics.events.Resources
import app.database.IntValue
import app.database.LongColumnType
import app.database.LongValue
import app.database.NullableStringValue
import app.database.JsonColumnType
import app.database.SqlContract
import app.database.StringValue
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.EventParam
import app.database.SelectParameter

/** Keeps the accruals in the currencyAccrualResources table (type = DTDAccrualType ordinal). */
internal class CurrencyAccrualService(private val factory: ServicesFactory) : ICurrencyAccrualService {
    private val table = "currencyAccrualResources"
    private val db get() = factory.database.writableDatabase
    private val activeKey get() = factory.userService.activeUser.idKey

    private fun userWhere(userKey: Long) = listOf(EventParam("userId", LongValue(userKey)))

    /**
     * True while the active user has at least one stored accrual of either type.
     */
    override val isContainsCurrencyAccrual: Boolean
        get() = SqlContract.select(db, table, listOf(SelectParameter("_id", LongColumnType)), userWhere(activeKey)).isNotEmpty()

    override fun addAccrual(currencyName: String, amount: Int, source: String, type: DTDAccrualType) {
        SqlContract.insert(db, table, userWhere(activeKey) + listOf(
            EventParam("type", IntValue(type.ordinal)), EventParam("name", StringValue(currencyName)),
            EventParam("amount", IntValue(amount)), EventParam("source", StringValue(source)),
            EventParam("timestamp", LongValue(System.currentTimeMillis()))
        ))
        // Every accrual type other than Earned counts as bought in the level's resources.
        val levelType = if (type == DTDAccrualType.Earned) ILevelResourceService.EARNED else ILevelResourceService.BOUGHT
        factory.levelResourceService.addResource(levelType, currencyName, amount.toLong())
    }

    private fun resources(type: DTDAccrualType, numberOfCurrencies: Long): Map<String, Resources>? {
        val columns = listOf(
            SelectParameter("name", JsonColumnType), SelectParameter("source", JsonColumnType),
            SelectParameter("amount", LongColumnType)
        )
        val rows = SqlContract.select(db, table, columns, userWhere(activeKey) + EventParam("type", IntValue(type.ordinal)))
        // Currencies are picked in row order, first seen first. Currencies past the limit are left
        // out under every source, and a limit of 0 gives null.
        val currencies = rows.map { (it.findValue("name") as NullableStringValue).value ?: "" }.distinct()
            .take(numberOfCurrencies.toInt())
        val result = LinkedHashMap<String, MutableMap<String, Number>>()
        rows.forEach { row ->
            val name = (row.findValue("name") as NullableStringValue).value ?: ""
            if (name !in currencies) return@forEach
            // A missing source or name is grouped under the empty string.
            val totals = result.getOrPut((row.findValue("source") as NullableStringValue).value ?: "") { LinkedHashMap() }
            // Amounts of the same source and currency add up: rows (gold, shop, 5) and (gold,
            // shop, 7) give shop -> gold 12.
            totals[name] = (totals[name]?.toLong() ?: 0L) + (row.findValue("amount") as LongValue).value
        }
        // Null rather than an empty map when nothing matched.
        return result.mapValues { Resources(it.value) }.ifEmpty { null }
    }

    override fun getEarnedResources(numberOfCurrencies: Long) = resources(DTDAccrualType.Earned, numberOfCurrencies)

    override fun getBoughtResources(numberOfCurrencies: Long) = resources(DTDAccrualType.Bought, numberOfCurrencies)

    override fun removeResources(user: User) {
        // Deletes the user's accruals of both types; the level's resources stay.
        SqlContract.delete(db, table, userWhere(user.idKey))
    }

    override fun removeResourcesForActiveUser() {
        SqlContract.delete(db, table, userWhere(activeKey))
    }

    override fun removeInactiveUsers(users: List<User>) = users.forEach { removeResources(it) }

    override fun getLastCreatedTime(user: User): Long? =
        SqlContract.select(db, table, listOf(SelectParameter("timestamp", LongColumnType)), userWhere(user.idKey))
            .maxOfOrNull { (it.findValue("timestamp") as LongValue).value }
}
