package com.eltenix.analytics.internal.logger

import android.util.Log

/** The SDK's log, written to logcat under one tag. */
object Logger {
    /**
     * One tag for every level, so filtering logcat on it shows all SDK lines.
     */
    private const val TAG = "Analytics"

    @JvmOverloads
    fun info(message: String, throwable: Throwable? = null) {
        Log.i(TAG, message, throwable)
    }

    @JvmOverloads
    fun debug(message: String, throwable: Throwable? = null) {
        Log.d(TAG, message, throwable)
    }

    @JvmOverloads
    fun warning(message: String, throwable: Throwable? = null) {
        Log.w(TAG, message, throwable)
    }

    @JvmOverloads
    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
