/*
 * Gathers app, device, session and advertising-ID details from the repositories in RepositoryDI
 * and exposes each one as a lazily computed property. Each property runs its collection code on
 * first access and then returns the cached result, so later changes such as locale, time zone or
 * granted permissions are not picked up. Most lookups that can throw fall back to an empty string,
 * false or an error variant of AdvertisingIdResult instead of propagating. advertisingId makes a
 * blocking call into Google Play services, so its first access has to happen off the main thread
 * to yield a real ID.
 */
package app.device

import android.content.pm.PackageManager
import android.provider.Settings
import android.os.Build
import android.os.RemoteException
import android.net.wifi.WifiManager
import advertising.AdvertisingId
import androidx.core.content.ContextCompat
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.platform.ApplicationData
import com.eltenix.analytics.internal.platform.DeviceConstants
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.security.MessageDigest
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import repository.RepositoryDI

/**
 * Nothing is computed at construction; repositoryDI is the only source of contexts, and each
 * property reads it once on its first access.
 */
internal class DependencyHolder(val repositoryDI: RepositoryDI) {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads build ApplicationData only
     * once.
     */
    val applicationData by lazy {
        val appInfo = repositoryDI.applicationRepository.appInfo
        // A missing package, an IllegalStateException from the lookup, or a null versionName each
        // yields an empty string instead of failing the whole lazy block.
        val versionName: String = try {
            val packageInfo = appInfo.context.packageManager.getPackageInfo(appInfo.context.packageName, 0)
            packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e: IllegalStateException) {
            ""
        }
        // The last four arguments are fixed literals passed as given; the others come from the
        // package manager and appInfo.
        ApplicationData(
            versionName,
            appInfo.context.packageName,
            appInfo.freeDiskSpace(),
            appInfo.language(),
            "2.2.2",
            1L,
            "Native"
        )
    }

    val deviceConstants by lazy {
        val deviceRepository = repositoryDI.deviceRepository
        val deviceId = Settings.Secure.getString(deviceRepository.deviceInfo.context.contentResolver, "android_id") ?: ""
        val osVersion: String = Build.VERSION.RELEASE
        // A fresh random UUID is generated for each DependencyHolder instance, because lazy caches
        // it only within this object.
        val uuid = UUID.randomUUID().toString()
        // rooted if built with test keys, if a known su binary exists, or if `which su` finds one
        val isRooted: Boolean = try {
            val buildTags = Build.TAGS
            if (buildTags != null && buildTags.contains("test-keys")) {
                true
            } else {
                val suBinaryFound = try {
                    arrayOf(
                        "/sbin/su", "/system/bin/su", "/system/xbin/su",
                        "/data/local/xbin/su", "/data/local/bin/su",
                        "/system/sd/xbin/su", "/system/bin/failsafe/su",
                        "/data/local/su"
                    ).any { File(it).exists() }
                } catch (e: IOException) {
                    e.printStackTrace()
                    false
                }
                if (suBinaryFound) {
                    true
                } else {
                    // If the which binary cannot be started, process is null and this check counts
                    // the device as not rooted.
                    val lines = ArrayList<String>()
                    val process = try {
                        Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
                    } catch (e: Exception) {
                        null
                    }
                    if (process == null) {
                        false
                    } else {
                        try {
                            // `which su` prints a path only when su is found.
                            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                                var line: String? = reader.readLine()
                                while (line != null) {
                                    lines.add(line)
                                    line = reader.readLine()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // destroy runs in finally, so the child process is released even when
                            // reading its output fails.
                            process.destroy()
                        }
                        // A single output line counts as found; a read error keeps whatever lines
                        // were collected before it.
                        lines.isNotEmpty()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        val language: String = Locale.getDefault().language
        // Without the permission, the MAC address is left empty.
        val macAddress: String = if (ContextCompat.checkSelfPermission(deviceRepository.deviceInfo.context, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
            // A null Wi-Fi service also yields an empty MAC address.
            val wifiManager = deviceRepository.deviceInfo.context.applicationContext.getSystemService("wifi") as WifiManager?
            if (wifiManager != null) {
                try {
                    wifiManager.connectionInfo.macAddress ?: ""
                } catch (e: RemoteException) {
                    ""
                }
            } else {
                ""
            }
        } else {
            ""
        }
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        // Reads android_id a second time, separately from deviceId, as the hash input.
        val odinSource = Settings.Secure.getString(deviceRepository.deviceInfo.context.contentResolver, "android_id") ?: ""
        // lowercase hex SHA-1 of the Android ID
        val odin: String = (try {
            val digest = MessageDigest.getInstance("SHA-1")
            // The length argument is the character count; ISO-8859-1 encodes one byte per
            // character, so it matches the byte array length.
            digest.update(odinSource.toByteArray(charset("iso-8859-1")), 0, odinSource.length)
            val bytes = digest.digest()
            val builder = StringBuilder()
            for (b in bytes) {
                // Masking after ushr 4 drops the sign extension of negative bytes: byte 0xA3 gives
                // high half 0xA and low half 0x3, which are appended as "a3".
                var halfByte = (b.toInt() ushr 4) and 0x0f
                var twoHalves = 0
                // twoHalves++ < 1 is true on the first check and false on the second, so the body
                // runs exactly twice per byte, high half first and then low half.
                do {
                    builder.append(if (halfByte in 0..9) ('0'.code + halfByte).toChar() else ('a'.code + (halfByte - 10)).toChar())
                    halfByte = b.toInt() and 0x0f
                } while (twoHalves++ < 1)
            }
            builder.toString()
        } catch (e: Exception) {
            null
        })!!
        // The offset is in seconds and includes daylight saving at the current instant; for UTC+2,
        // the millisecond offset 7200000 becomes 7200.
        val tzOffset = TimeZone.getDefault().getOffset(Date().time) / 1000
        // A missing http.agent property gives an empty string.
        val userAgent: String = try {
            System.getProperty("http.agent") ?: ""
        } catch (e: SecurityException) {
            ""
        } catch (e: NullPointerException) {
            ""
        } catch (e: IllegalArgumentException) {
            ""
        }
        DeviceConstants(
            deviceId,
            osVersion,
            uuid,
            isRooted,
            language,
            macAddress,
            manufacturer,
            model,
            odin,
            "Android",
            tzOffset,
            userAgent
        )
    }

    /**
     * The callback is invoked on first access only; later reads return that first value even if
     * the callback would now return another.
     */
    val sessionInfo by lazy {
        repositoryDI.sessionInfoCallback().value
    }

    /**
     * Any failure, including a call made on the main thread, is cached as an AdvertisingIdResult
     * variant, so this property never retries a failed first access.
     */
    val advertisingId by lazy {
        val context = repositoryDI.advertisingRepository.provider.context
        context.let {
            var advertisingIdResult: AdvertisingIdResult
            try {
                // This is a blocking call into Google Play services; it throws
                // IllegalStateException on the main thread, which maps to CalledOnMainThread
                // below.
                val advertisingIdInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(it)
                val isLimitTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled
                val advertisingId = advertisingIdInfo.id
                advertisingIdResult = AdvertisingId(advertisingId, isLimitTrackingEnabled)
            } catch (e: IOException) {
                Logger.warning("advertisingId is not available", e)
                advertisingIdResult =
                    AdvertisingIdResult.GooglePlayServiceConnectionFailed
            } catch (e: java.lang.IllegalStateException) {
                Logger.warning("advertisingId is not available", e)
                advertisingIdResult =
                    AdvertisingIdResult.CalledOnMainThread
            } catch (e: com.google.android.gms.common.GooglePlayServicesNotAvailableException) {
                Logger.warning("advertisingId is not available\n\tGoogle Play Services Not Available")
                advertisingIdResult =
                    AdvertisingIdResult.GooglePlayNotInstalled
            } catch (e: com.google.android.gms.common.GooglePlayServicesRepairableException) {
                Logger.warning("advertisingId is not available\n\tGoogle Play Services Repairable")
                advertisingIdResult =
                    AdvertisingIdResult.GooglePlayRecoverableError
            } catch (e: java.lang.ClassNotFoundException) {
                Logger.warning("advertisingId is not available", e)
                advertisingIdResult =
                    AdvertisingIdResult.AdvertisingIdClientLibraryNotFound
            } catch (e: Exception) {
                Logger.warning("advertisingId is not available")
                advertisingIdResult =
                    AdvertisingIdResult.UnhandledException
            }
            advertisingIdResult
        }
    }
}
