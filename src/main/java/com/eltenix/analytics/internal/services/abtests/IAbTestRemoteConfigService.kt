package com.eltenix.analytics.internal.services.abtests

import app.backend.UserProperties
import experiment.ExperimentMarker
import experiment.ExperimentRecord

/**
 * The stored A/B-test configuration (abTestProject, abTestExperiments) and the active user's
 * state per experiment (abTestExperimentsState). Experiments are named by the backend's ids.
 */
internal interface IAbTestRemoteConfigService {
    /**
     * Removes experiments whose completionDate has passed, along with their user state.
     */
    fun deleteExpiredExperiments()

    /**
     * null when no configuration is stored.
     */
    fun getUserProperties(): UserProperties?

    /** Drops the user state of these experiments (ids as text). */
    fun deleteInactiveExperimentsState(experimentIds: List<String>)

    /**
     * A marker's idKey is the backend experiment id.
     */
    fun markAsRefused(markers: MutableList<ExperimentMarker>)

    /**
     * 0 when no configuration is stored.
     */
    fun getVersion(): Long

    fun getExperiments(): List<ExperimentRecord>

    /** Replaces the project's configuration and experiments with these. */
    fun saveConfig(version: Long, userProperties: UserProperties?, experiments: List<ExperimentRecord>)

    /** null while the experiment may still be offered; else "refused" or "processed". */
    fun getRunAbility(experimentId: Long): String?

    fun setRunAbility(experimentId: Long, value: String)

    /** The experiment and group the user was put in, kept across sessions. */
    fun getInvolvedMarker(): ExperimentMarker?

    /** Stores the marker; null clears it. */
    fun setInvolvement(marker: ExperimentMarker?)
}
