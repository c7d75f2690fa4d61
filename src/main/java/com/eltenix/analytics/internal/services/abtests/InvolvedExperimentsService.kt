package com.eltenix.analytics.internal.services.abtests

import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.core.ServicesFactory
import experiment.ExperimentMarker

internal class InvolvedExperimentsService(factory: ServicesFactory) : IInvolvedExperimentsService {
    private val services: IServicesFactory = factory
    private var cached: ExperimentMarker? = null
    /**
     * Kept in memory only, so it is false after a restart.
     */
    private var activeStarted = false

    /**
     * A stored marker counts as found, but it is not put into the cache here.
     */
    override fun isMarkedExperimentFound(): Boolean = cached != null || tryLoadExperimentMarker() != null

    override fun clearExperimentMarker() {
        cached = null
        activeStarted = false
        // Clears the memory state and also the stored involvement for the active user.
        services.getAbTestRemoteConfigService().setInvolvement(null)
    }

    override fun getCacheExperimentMarker(): ExperimentMarker? = cached

    override fun isActiveExperimentStarted(): Boolean = activeStarted

    override fun startActiveExperiment() {
        activeStarted = true
    }

    override fun activateExperimentMarker() {
        // Without a cached marker nothing is stored. activeStarted is left as it is.
        cached?.let { services.getAbTestRemoteConfigService().setInvolvement(it) }
    }

    override fun tryLoadExperimentMarker(): ExperimentMarker? = services.getAbTestRemoteConfigService().getInvolvedMarker()

    override fun cacheExperimentMarker(marker: ExperimentMarker) {
        cached = marker
    }
}
