package com.eltenix.analytics.internal.services

import analytics.tracking.ConfigHandler
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.backend.Identifiers
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.logger.Logger

/**
 * Asks the backend for the configuration (handed to the tracker through ConfigHandler) and for the
 * device's backend ids (kept on the deviceIdentifiers row).
 */
internal class AnalyticsConfigService(private val factory: ServicesFactory) : IAnalyticsConfigService {
    private val requestFactory get() = (factory.reportService as ReportService).requestFactory

    override fun receiveAnalyticsConfig() {
        val json = requestFactory.requestConfig(headers()) ?: return Logger.warning("No analytics configuration received")
        // With no tracker state, the received configuration is dropped, not kept for later.
        val state = DTDAnalytics.eventTracker.state ?: return
        ConfigHandler(state).invoke(ConfigEntry(json))
    }

    override fun receiveUserBackendIds() {
        val json = requestFactory.requestIdentifiers(headers()) ?: return Logger.warning("No backend ids received")
        val identifiers = factory.projectService.deviceIdentifiers
        // A missing key gives null rather than optLong's 0, so an id absent from the answer clears
        // the stored one.
        identifiers.eltenixId = json.optLong("eltenixId").takeIf { json.has("eltenixId") }
        identifiers.crossPlatformEltenixId = json.optLong("crossPlatformEltenixId").takeIf { json.has("crossPlatformEltenixId") }
        identifiers.eltenixIdTimestamp = json.optLong("eltenixIdTimestamp").takeIf { json.has("eltenixIdTimestamp") }
        (factory.projectService as ProjectService).saveIdentifiers()
    }

    /**
     * An empty active user id is sent as no user id.
     */
    private fun headers() = Identifiers(
        factory.projectService.deviceIdentifiers.deviceIdentifier,
        userId = factory.userService.activeUserId?.ifEmpty { null },
    ).headers()
}
