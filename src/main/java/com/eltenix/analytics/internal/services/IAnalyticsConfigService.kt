package com.eltenix.analytics.internal.services

/**
 * Asks the backend for the analytics configuration and the user's backend identifiers.
 */
interface IAnalyticsConfigService {
    /**
     * Only logs a warning when the backend sends nothing.
     */
    fun receiveAnalyticsConfig()
    fun receiveUserBackendIds()
}
