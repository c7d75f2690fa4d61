package com.eltenix.analytics.internal.bridge

import app.analytics.events.Event
import app.events.PointerEvent
import app.events.PressEvent
import app.events.TokenEvent
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * The way other modules (push messaging) reach the analytics SDK: their log lines go to the SDK's
 * log and their events are stored and reported on the SDK's queue.
 */
object EventsRouter {
    /**
     * The when covers every DTDLogLevel, so a new level must get its own branch.
     */
    fun sendLog(level: DTDLogLevel, message: String, throwable: Throwable?) {
        when (level) {
            DTDLogLevel.Debug -> Logger.debug(message, throwable)
            DTDLogLevel.Info -> Logger.info(message, throwable)
            DTDLogLevel.Warning -> Logger.warning(message, throwable)
            DTDLogLevel.Error -> Logger.error(message, throwable)
        }
    }

    /**
     * True only once the queued initialize task has set the state, which can lag behind initialize
     * returning.
     */
    fun isInit(): Boolean = DTDAnalytics.eventTracker.state != null

    fun sendPushToken(token: String, isAllowed: Boolean) {
        // Token events take the current time; opened and received events keep the caller's
        // timestamp.
        send { TokenEvent(System.currentTimeMillis(), it, token, isAllowed) }
    }

    fun sendPushOpened(timestamp: Long, pushId: Int, buttonId: String?) {
        send { PointerEvent(timestamp, it, pushId, buttonId) }
    }

    fun sendPushReceived(timestamp: Long, pushId: Int) {
        send { PressEvent(timestamp, it, pushId) }
    }

    // Builds the event with the current session id, stores it and reports the buffer.
    private fun send(event: (Long?) -> Event) {
        QueueManager.runIncoming {
            val state = DTDAnalytics.eventTracker.state
            if (state == null) {
                Logger.info("Push event dropped: the SDK is not initialized")
            } else {
                // The session id is read when the task runs on the queue, not when the push
                // arrived.
                state.eventsService.addEvent(event(state.activityService.sessionId))
                state.reportService.sendBufferedEvents()
            }
        }
    }
}
