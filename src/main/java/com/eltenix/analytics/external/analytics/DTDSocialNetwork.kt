package com.eltenix.analytics.external.analytics

/** A social network the user connected, by the name reported for it. */
class DTDSocialNetwork(val value: String)
