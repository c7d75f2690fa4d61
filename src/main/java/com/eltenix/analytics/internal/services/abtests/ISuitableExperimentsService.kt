package com.eltenix.analytics.internal.services.abtests

import com.eltenix.analytics.internal.domain.EventObject
import experiment.AudienceState
import experiment.ExperimentMarker

/** Matches the stored experiments' conditions against the audience and the events seen. */
internal interface ISuitableExperimentsService {
    /** Markers (group still "") of the experiments whose conditions are all met. */
    fun searchSuitableExperiments(eventObject: EventObject?): List<ExperimentMarker>

    /**
     * Duplicates are dropped by experiment id, and the marker already held is kept.
     */
    fun addSuitableExperiments(experiments: List<ExperimentMarker>)

    /** The added experiments that may still be offered. */
    fun getSuitableExperiments(): List<ExperimentMarker>

    /** Experiments by id (as text) are not offered again. */
    fun markAsProcessed(experimentIds: Collection<String>)

    /**
     * Same as the id form, using each marker's idKey.
     */
    fun markAsProcessed(experiments: List<ExperimentMarker>)

    /**
     * Audience conditions are checked again on the next search.
     */
    fun removeAudienceCheckMarks()

    /**
     * Replaces the audience that audience conditions read.
     */
    fun updateActiveAudienceState(audienceState: AudienceState)
}
