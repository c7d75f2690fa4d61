package com.eltenix.analytics.external.abtest

/**
 * On Failure the listener's onChanged also receives the exception behind it.
 */
enum class DTDRemoteConfigChangeResult { Success, Failure }
