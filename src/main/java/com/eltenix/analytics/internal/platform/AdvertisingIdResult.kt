package com.eltenix.analytics.internal.platform

/**
 * Outcome of reading the advertising id: an [advertising.AdvertisingId] when it was read, else one of the failures.
 */
abstract class AdvertisingIdResult {
    /**
     * Each failure is a singleton object; the class is abstract, not sealed, so a when over
     * results needs an else branch.
     */
    object GooglePlayServiceConnectionFailed : AdvertisingIdResult()
    object CalledOnMainThread : AdvertisingIdResult()
    object GooglePlayNotInstalled : AdvertisingIdResult()
    object GooglePlayRecoverableError : AdvertisingIdResult()
    object AdvertisingIdClientLibraryNotFound : AdvertisingIdResult()
    object UnhandledException : AdvertisingIdResult()
}
