package com.eltenix.analytics.internal.platform

/**
 * The app and SDK facts DependencyHolder gathers once per process.
 */
class ApplicationData(
    val versionName: String,
    val packageName: String,
    val freeDiskSpace: Long,
    val language: String,
    val sdkVersion: String,
    val sdkVersionCode: Long,
    val engine: String
)
