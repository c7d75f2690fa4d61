package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.backend.ConfigEntry

/** The mark that the subscription history was sent, which a new configuration may reset. */
interface ISubscriptionService {
    /**
     * True until the history is marked as sent, also when no mark exists.
     */
    val isNeedRestoreHistory: Boolean
    fun markAsSendRestoredHistory()

    /** Whether [config] asks for the history again, compared with the configuration in place. */
    fun isHistoryNeedReset(config: ConfigEntry): Boolean
    fun resetHistoryMark()
}
