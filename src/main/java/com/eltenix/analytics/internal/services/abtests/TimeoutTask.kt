package com.eltenix.analytics.internal.services.abtests

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * A wait of holdUpTime seconds: launchTask runs the task on the SDK queue when the time has
 * passed, unless stopTask comes first. The timeout is valid while the wait runs.
 */
internal class TimeoutTask(private val holdUpTime: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null
    private var deadline = 0L

    fun getHoldUpTime(): Long = holdUpTime

    @Synchronized
    fun isTimeoutValid(): Boolean = pending != null && SystemClock.uptimeMillis() < deadline

    @Synchronized
    fun launchTask(task: () -> Any?) {
        // A new launch cancels the previous wait, so at most one is pending.
        stopTask()
        val runnable = object : Runnable {
            override fun run() {
                synchronized(this@TimeoutTask) {
                    // A runnable that is already queued after a stop or a relaunch finds it is no
                    // longer pending and does nothing. The task itself runs outside the lock.
                    if (pending !== this) return
                    pending = null
                }
                QueueManager.runIncoming(task)
            }
        }
        pending = runnable
        // Uses the same uptime clock as postDelayed, so the deadline and the post agree. For
        // example, 10 s gives now + 10 000.
        deadline = SystemClock.uptimeMillis() + holdUpTime * 1000
        handler.postDelayed(runnable, holdUpTime * 1000)
    }

    @Synchronized
    fun stopTask() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
