package com.eltenix.analytics.external.analytics

/** The UTM properties of a referrer. */
enum class DTDReferralProperty {
    /**
     * One entry per UTM parameter a referrer can carry.
     */
    Source,
    Campaign,
    Content,
    Medium,
    Term
}
