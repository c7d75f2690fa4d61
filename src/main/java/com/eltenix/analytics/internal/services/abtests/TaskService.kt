package com.eltenix.analytics.internal.services.abtests

import com.eltenix.analytics.internal.core.ServicesFactory

internal class TaskService(factory: ServicesFactory) : ITaskService {
    /**
     * These are separate tasks, so stopping one never cancels the other.
     */
    private val configTask = TimeoutTask(HOLD_UP_SECONDS)
    private val activationTask = TimeoutTask(HOLD_UP_SECONDS)

    override fun getConfigTask(): TimeoutTask = configTask

    override fun getActivationTask(): TimeoutTask = activationTask

    companion object {
        /**
         * Both waits are 10 s, which launchTask turns into 10 000 ms.
         */
        const val HOLD_UP_SECONDS = 10L
    }
}
