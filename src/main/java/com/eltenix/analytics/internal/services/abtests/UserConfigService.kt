package com.eltenix.analytics.internal.services.abtests

import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.core.ServicesFactory
import experiment.ExperimentMarker

internal class UserConfigService(factory: ServicesFactory) : IUserConfigService {
    private val services: IServicesFactory = factory

    /** The applied remote configuration, name to value, read by the application. */
    val parameters: MutableMap<String, String> = mutableMapOf()

    override fun clearRemoteConfigParameters() {
        parameters.clear()
    }

    override fun toRemoteConfigParameters(marker: ExperimentMarker): Boolean {
        val values = services.getAbTestRemoteConfigService().getExperiments()
            .firstOrNull { it.experimentId == marker.idKey }
            ?.parameters?.firstOrNull { it.key == marker.group }?.values ?: return false
        // All or nothing: conflicts are checked before any put. A name that already holds the same
        // value does not conflict.
        if (values.any { (name, value) -> parameters[name].let { it != null && it != value } }) return false
        parameters.putAll(values)
        return true
    }
}
