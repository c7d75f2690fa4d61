package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.User

/**
 * Packs the stored events into reports and sends them to the backend.
 */
interface IReportService {
    /**
     * Does nothing while tracking is off or report sending is held.
     */
    fun sendBufferedEvents()
    fun removeInactiveUsers(users: List<User>)
}
