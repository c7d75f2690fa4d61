package com.eltenix.analytics.external.abtest

/** Failure: the configuration did not arrive within the config task's hold-up time. */
enum class DTDRemoteConfigReceiveResult { Success, Failure }
