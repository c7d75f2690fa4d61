package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.EventObject
import experiment.ExperimentMarker

/** Keeps the event-flow state the A/B-test module sets: the watcher, the held event, reporting on or off, the marker. */
internal class EventController : IEventController {
    var eventProvider: ((EventObject) -> Any?)? = null
        private set
    /**
     * Holds at most one event; a second freezeEvent replaces the first.
     */
    var freezedEvent: EventObject? = null
        private set
    var experimentMarker: ExperimentMarker? = null
        private set
    /**
     * Reporting starts enabled; only stopReportSending turns it off.
     */
    private var reportSending = true

    override fun setEventProvider(provider: ((EventObject) -> Any?)?) {
        eventProvider = provider
    }

    override fun isReportSendingEnable(): Boolean = reportSending

    override fun stopReportSending() {
        reportSending = false
    }

    override fun startReportSending() {
        reportSending = true
    }

    override fun freezeEvent(event: EventObject) {
        freezedEvent = event
    }

    override fun clearFreezedEvent() {
        freezedEvent = null
    }

    override fun setExperimentMarker(marker: ExperimentMarker?) {
        experimentMarker = marker
    }
}
