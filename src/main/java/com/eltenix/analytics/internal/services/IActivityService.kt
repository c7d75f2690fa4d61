package com.eltenix.analytics.internal.services

/**
 * The running session: its id, and its start and stop.
 */
interface IActivityService {
    /**
     * The session's start time in ms, or null while no session runs.
     */
    val sessionId: Long?
    val isActive: Boolean

    /** Starts a session; false when one is already running. */
    fun startActivity(): Boolean

    /** Stops the session; its length in seconds, or null when none was running. */
    fun stopActivity(): Long?
}
