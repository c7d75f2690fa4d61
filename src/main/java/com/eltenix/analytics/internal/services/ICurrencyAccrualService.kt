package com.eltenix.analytics.internal.services

import app.analytics.events.Resources
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.domain.User

/**
 * The currency accruals not yet reported, per user; a currency accrual event carries their
 * earned and bought totals per source.
 */
interface ICurrencyAccrualService {
    /**
     * Whether the active user has any stored accrual.
     */
    val isContainsCurrencyAccrual: Boolean

    /** Stores one accrual for the active user and counts it in the level's earned or bought resources. */
    fun addAccrual(currencyName: String, amount: Int, source: String, type: DTDAccrualType)

    /** Source -> currency -> total of the active user's earned accruals, for at most that many currencies. */
    fun getEarnedResources(numberOfCurrencies: Long): Map<String, Resources>?
    fun getBoughtResources(numberOfCurrencies: Long): Map<String, Resources>?
    fun removeResources(user: User)
    /**
     * Deletes the accruals of both types; the level's resources stay.
     */
    fun removeResourcesForActiveUser()
    /**
     * Deletes each listed user's accruals.
     */
    fun removeInactiveUsers(users: List<User>)

    /** The time of the user's latest stored accrual, or null when there is none. */
    fun getLastCreatedTime(user: User): Long?
}
