package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.EventObject
import experiment.ExperimentMarker

/** What the A/B-test module may do to the event flow: watch events, hold reporting, tag events. */
internal interface IEventController {
    /** [provider] is told every new event; null stops watching. */
    fun setEventProvider(provider: ((EventObject) -> Any?)?)

    fun isReportSendingEnable(): Boolean

    /**
     * Reporting stays off until startReportSending; calls do not nest, so one start undoes any
     * number of stops.
     */
    fun stopReportSending()

    fun startReportSending()

    /** Holds back the event that triggered an experiment until the decision is made. */
    fun freezeEvent(event: EventObject)

    fun clearFreezedEvent()

    /** The marker reported events carry; null for none. */
    fun setExperimentMarker(marker: ExperimentMarker?)
}
