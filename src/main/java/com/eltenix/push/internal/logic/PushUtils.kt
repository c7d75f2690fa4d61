/*
 * Wraps the Google Play services and Firebase calls that PushClient uses: an availability check
 * that reports failures to the push listener, and the token request.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDPushListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

internal object PushUtils {

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other code, Exception or Error is
     * reported to the listener as text and gives false, and an Error is also logged.
     */
    internal fun checkPlayServices(context: Context, listener: DTDPushListener?): Boolean {
        try {
            val apiAvailability = GoogleApiAvailability.getInstance()
            val resultCode = apiAvailability.isGooglePlayServicesAvailable(context)
            if (resultCode != ConnectionResult.SUCCESS) {
                listener?.onPushServiceRegistrationFailed("This device is not supported. Code: $resultCode")
                return false
            }
            return true
        } catch (e: Exception) {
            listener?.onPushServiceRegistrationFailed(e.toString())
            return false
        } catch (e: Error) {
            EventsRouter.sendLog(DTDLogLevel.Error, "checkPlayServices", e)
            listener?.onPushServiceRegistrationFailed(e.toString())
            return false
        }
    }


    internal fun getToken(context: Context): Task<String> {
        // Initializes the default FirebaseApp from the context before FirebaseMessaging is
        // obtained; the returned task completes later, so callers attach listeners to it.
        FirebaseApp.initializeApp(context)
        return FirebaseMessaging.getInstance().token
    }
}
