package com.eltenix.analytics.internal.services.abtests

import experiment.ExperimentMarker

/** The experiment the user is put in: cached while offered, stored once activated. */
internal interface IInvolvedExperimentsService {
    /**
     * Falls back to the stored marker without caching it.
     */
    fun isMarkedExperimentFound(): Boolean

    fun clearExperimentMarker()

    fun getCacheExperimentMarker(): ExperimentMarker?

    fun isActiveExperimentStarted(): Boolean

    fun startActiveExperiment()

    /**
     * Stores the cached marker, and does nothing when none is cached.
     */
    fun activateExperimentMarker()

    /**
     * Reads the stored marker only and does not cache it.
     */
    fun tryLoadExperimentMarker(): ExperimentMarker?

    fun cacheExperimentMarker(marker: ExperimentMarker)
}
