package com.eltenix.analytics.internal.services

import android.os.SystemClock
import com.eltenix.analytics.internal.core.ServicesFactory

/**
 * The session: its id is its start time (ms), kept on the active user's row; no session runs
 * between a stop and the next start. Its length is measured on the elapsed-time clock, in seconds.
 */
internal class ActivityService(private val factory: ServicesFactory) : IActivityService {
    private var startedAt = 0L
    private var current: Long? = null
    private var active = false

    override val sessionId: Long? get() = current

    override val isActive: Boolean get() = active

    override fun startActivity(): Boolean {
        if (active) return false
        active = true
        // The elapsed-time clock keeps the session length right when the wall clock changes. The
        // wall-clock time becomes the session id.
        startedAt = SystemClock.elapsedRealtime()
        current = System.currentTimeMillis().also { (factory.userService as UserService).saveSessionId(it) }
        return true
    }

    override fun stopActivity(): Long? {
        if (!active) return null
        active = false
        current = null
        // The length is in whole seconds, rounded down: 2999 ms gives 2.
        return (SystemClock.elapsedRealtime() - startedAt) / 1000
    }
}
