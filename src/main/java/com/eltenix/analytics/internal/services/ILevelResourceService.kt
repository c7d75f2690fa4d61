package com.eltenix.analytics.internal.services

import app.analytics.events.Resources
import com.eltenix.analytics.internal.domain.User

/** The currency spent, earned and bought by the active user on the current level. */
interface ILevelResourceService {
    /** Counts an amount of a currency under [type] (SPENT, EARNED or BOUGHT) while aggregation is on. */
    fun addResource(type: Int, currencyName: String, amount: Long)

    /**
     * Null when the active user has nothing of that type.
     */
    fun getSpendResources(numberOfCurrencies: Long): Resources?
    fun getEarnedResources(numberOfCurrencies: Long): Resources?
    fun getBoughtResources(numberOfCurrencies: Long): Resources?
    fun removeResourcesForActiveUser()
    fun removeInactiveUsers(users: List<User>)

    companion object {
        // These values are stored in the type column; changing one mislabels rows already written.
        const val SPENT = 0
        const val EARNED = 1
        const val BOUGHT = 2
    }
}
