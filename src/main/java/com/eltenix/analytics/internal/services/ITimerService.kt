package com.eltenix.analytics.internal.services

/**
 * Sends the buffered events on a period while a session runs.
 */
interface ITimerService {
    /**
     * Begins the periodic sending; stopTimers ends it.
     */
    fun startTimers()
    fun stopTimers()
    fun resetTimers()
}
