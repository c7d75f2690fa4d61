package com.eltenix.analytics.internal.utils

import android.content.Context
import com.eltenix.analytics.internal.logger.Logger

/**
 * The SDK's session service: started once per process on the application context.
 */
internal class Services(private val context: Context) {
    fun startSessionService() {
        // The flag sits in the companion object, so it is shared by every instance in the process,
        // and any later call logs nothing.
        if (started) return
        started = true
        Logger.debug("Session service started for ${context.packageName}")
    }

    private companion object {
        @Volatile
        var started = false
    }
}
