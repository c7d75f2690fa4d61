package repository

import advertising.AppContextHolder
import android.content.Context

/**
 * The sources DependencyHolder computes the SDK's device and application data from. [sessionInfo] gives the current
 * session's data when it is first asked for.
 */
class RepositoryDI(context: Context, private val sessionInfo: () -> Any?) {
    val applicationRepository = ApplicationRepository(AppInfo(context))
    /**
     * Device and advertising data each get their own holder over the same context.
     */
    val deviceRepository = DeviceRepository(AppContextHolder(context))
    val advertisingRepository = AdvertisingRepository(AppContextHolder(context))

    /**
     * Each call makes a new Lazy, so sessionInfo runs once for each returned value on its first
     * read, not once overall.
     */
    fun sessionInfoCallback(): Lazy<Any?> = lazy(sessionInfo)

    class ApplicationRepository(val appInfo: AppInfo)
    class DeviceRepository(val deviceInfo: AppContextHolder)
    class AdvertisingRepository(val provider: AppContextHolder)

    class AppInfo(val context: Context) {
        /** Bytes free on the app's storage. */
        fun freeDiskSpace(): Long = context.filesDir.freeSpace

        /** The language of the app's current configuration, e.g. "en". */
        fun language(): String = context.resources.configuration.locales[0].language
    }
}
