package com.eltenix.analytics.internal.services

import android.os.Handler
import android.os.Looper
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * While started, queues sendBufferedEvents every "sendInterval" seconds of the configuration
 * (60 by default); the period is timed on the main looper.
 */
internal class TimerService(private val factory: ServicesFactory) : ITimerService {
    /**
     * The handler posts to the main looper, so the tick and every start, stop and reset are
     * ordered against each other on that one thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            QueueManager.runIncoming { factory.reportService.sendBufferedEvents() }
            // The period is re-read on every tick, so a changed sendInterval applies from the next
            // wait on.
            handler.postDelayed(this, period())
        }
    }

    override fun startTimers() {
        // A second start would post a second tick and double the sending rate.
        if (running) return
        running = true
        handler.postDelayed(tick, period())
    }

    override fun stopTimers() {
        running = false
        handler.removeCallbacks(tick)
    }

    override fun resetTimers() {
        if (!running) return
        stopTimers()
        startTimers()
    }

    private fun period(): Long {
        val interval = (factory.projectService as ProjectService).configuration().optLong("sendInterval", 60)
        // Seconds become milliseconds, for example 60 to 60 000.
        return interval * 1000
    }
}
