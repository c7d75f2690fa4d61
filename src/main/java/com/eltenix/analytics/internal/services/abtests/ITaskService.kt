package com.eltenix.analytics.internal.services.abtests

/** The two waits of the A/B-test module: for the configuration and for the experiment's activation. */
internal interface ITaskService {
    /**
     * Both getters return the same instances, so a stop and a later launch act on one wait.
     */
    fun getConfigTask(): TimeoutTask

    fun getActivationTask(): TimeoutTask
}
