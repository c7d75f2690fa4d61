package com.eltenix.analytics.external.analytics

/** How the user got the currency of an accrual. */
enum class DTDAccrualType {
    /**
     * Passed with each currencyAccrual call to tell earned currency from bought.
     */
    Earned,
    Bought
}
