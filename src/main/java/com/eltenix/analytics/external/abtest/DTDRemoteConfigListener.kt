package com.eltenix.analytics.external.abtest

/** Told by the A/B-test module when the remote configuration is received and when it changes. */
interface DTDRemoteConfigListener {
    /**
     * A Failure result means the configuration did not arrive within the config task's hold-up
     * time.
     */
    fun onReceived(result: DTDRemoteConfigReceiveResult)

    fun onPrepareToChange()

    /** [error] says why a Failure happened; it is null on Success. */
    fun onChanged(result: DTDRemoteConfigChangeResult, error: Exception? = null)
}
