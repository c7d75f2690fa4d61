package com.eltenix.analytics.internal.services.abtests

import experiment.ExperimentMarker

/** The remote configuration parameters that the involved experiment's group sets. */
internal interface IUserConfigService {
    /**
     * Empties every parameter, whatever group set it.
     */
    fun clearRemoteConfigParameters()

    /** false when the group is unknown or a parameter it sets already holds another value. */
    fun toRemoteConfigParameters(marker: ExperimentMarker): Boolean
}
