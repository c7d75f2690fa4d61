package com.eltenix.analytics.internal.validator

import app.analytics.events.Resources
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.logger.Logger

/** Checks the input of each SDK call; an invalid one gives null and an error in the log. */
object ValidatorRules {
    /**
     * The shared length limit for names and for the user id: 64 characters pass, 65 are refused.
     */
    private const val MAX_NAME_LENGTH = 64

    class AdImpression(val network: String, val revenue: Double, val placement: String?, val unit: String?)
    class CustomEventData(val name: String, val params: Map<String, Any>)
    class FinishProgression(val eventName: String, val parameters: DTDFinishProgressionEventParameters)

    /** A name is valid when it is not blank and at most 64 characters long. */
    private fun name(value: String?, what: String): String? {
        if (value.isNullOrBlank()) return refuse("$what is empty")
        if (value.length > MAX_NAME_LENGTH) return refuse("$what [$value] is longer than $MAX_NAME_LENGTH characters")
        return value
    }

    /**
     * Generic so that any validator can return it whatever its nullable result type is; it always
     * logs, then gives null.
     */
    private fun <T> refuse(message: String): T? {
        Logger.error(message)
        return null
    }

    /**
     * The Boolean counterpart of refuse for the validators that answer true or false.
     */
    private fun fail(message: String): Boolean {
        Logger.error(message)
        return false
    }

    /** Keeps only the resources with a valid name. */
    private fun resources(resources: Resources): Resources =
        Resources(resources.resource.filterKeys { name(it, "Resource name") != null })

    fun validateAdImpression(network: String?, revenue: Double, placement: String?, unit: String?): AdImpression? {
        val validNetwork = name(network, "Ad network") ?: return null
        // Zero passes; NaN, both infinities and negative values are refused.
        if (revenue.isNaN() || revenue.isInfinite() || revenue < 0) return refuse("Ad revenue [$revenue] is not a positive number")
        return AdImpression(validNetwork, revenue, placement, unit)
    }

    fun validateCustomEvent(eventName: String?, params: Map<String, Any>): CustomEventData? {
        val validName = name(eventName, "Event name") ?: return null
        // Parameters with an invalid name are dropped one by one, each with its own log line; the
        // event still passes even when no parameter is left.
        return CustomEventData(validName, params.filterKeys { name(it, "Parameter name") != null })
    }

    fun validateStartProgressionEvent(eventName: String?): String? = name(eventName, "Progression name")

    fun validateFinishProgressionEvent(eventName: String?, params: DTDFinishProgressionEventParameters): FinishProgression? {
        val validName = name(eventName, "Progression name") ?: return null
        // A duration of zero passes.
        if (params.duration < 0) return refuse("Progression duration [${params.duration}] is negative")
        return FinishProgression(validName, params)
    }

    fun validateLevelUp(level: Int, balance: Resources): Resources? {
        if (level < 1) return refuse("Level [$level] is less than 1")
        // A level must be at least 1. Resources with invalid names are dropped, and an empty
        // result still passes here.
        return resources(balance)
    }

    fun validateCurrentBalance(balance: Resources): Resources? {
        val valid = resources(balance)
        // Checked after filtering, so a balance whose resource names are all invalid is refused
        // too.
        if (valid.resource.isEmpty()) return refuse("The balance is empty")
        return valid
    }

    fun validateCurrencyAccrual(currency: String?, amount: Int, source: String?): Boolean {
        // Each name check logs its own error. Because of the short circuit, the source is not
        // checked once the currency name has failed.
        if (name(currency, "Currency name") == null || name(source, "Accrual source") == null) return false
        if (amount <= 0) return fail("Accrual amount [$amount] is not positive")
        return true
    }

    fun validateVirtualCurrencyPayment(purchaseId: String?, purchaseType: String?, amount: Int, price: Int, currency: String?): Boolean {
        if (name(purchaseId, "Purchase id") == null || name(purchaseType, "Purchase type") == null ||
            name(currency, "Currency name") == null) return false
        // The amount must be at least 1, but a price of 0 passes.
        if (amount <= 0 || price < 0) return fail("Purchase amount [$amount] or price [$price] is out of range")
        return true
    }

    fun validateRealCurrencyPayment(orderId: String?, price: Double, productId: String?, currencyCode: String?): Boolean {
        // The order id only has to be non-blank; it has no length limit.
        if (orderId.isNullOrBlank()) return fail("Order id is empty")
        if (name(productId, "Product id") == null) return false
        // Only the shape is checked: three Latin letters in either case. "usd" passes and "US1"
        // fails.
        if (currencyCode == null || !currencyCode.matches(Regex("[A-Za-z]{3}"))) return fail("Currency code [$currencyCode] is not ISO 4217")
        if (price.isNaN() || price.isInfinite() || price < 0) return fail("Price [$price] is not a positive number")
        return true
    }

    fun validateReferrer(utmTags: Map<DTDReferralProperty, String>): Map<DTDReferralProperty, String>? {
        // Blank values are removed before the empty check, so a map that holds only blanks is
        // refused.
        val valid = utmTags.filterValues { it.isNotBlank() }
        if (valid.isEmpty()) return refuse("The referrer has no values")
        return valid
    }

    fun validateSocialNetworkConnect(network: DTDSocialNetwork): String? = name(network.value, "Social network")

    fun validateSubscriptionHistory(history: List<*>): List<*>? {
        if (history.isEmpty()) return refuse("The subscription history is empty")
        return history
    }

    /** A user id may be empty (the default user) but not longer than 64 characters. */
    fun validateUserId(methodName: String, userId: String): String? {
        // The length is checked before trimming, so 64 characters with one leading space (65 in
        // all) are refused. A blank id passes and becomes "".
        if (userId.length > MAX_NAME_LENGTH) return refuse("$methodName: the userId is longer than $MAX_NAME_LENGTH characters")
        return userId.trim()
    }

    fun notifyThatMethodExecutionWasCanceled(methodName: String) {
        Logger.warning("The $methodName method execution was canceled")
    }
}
