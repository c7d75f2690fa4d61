/*
 * Connects Firebase Cloud Messaging to the analytics EventsRouter through one shared instance.
 * Creating it loads Firebase options when they are given, checks Play services, then restores the
 * stored token or fetches a new one. Each received or opened push goes to the listener and is sent
 * to EventsRouter at once if analytics is initialized, otherwise it is queued in PushBase until
 * startPushService or setIntent flushes it through sendPendingPushEvents. Opens are recorded as
 * used per push id so repeats are skipped, and without a listener the last received and opened
 * pushes are stored for setPushListener to replay.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import android.util.Log
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.utils.PushBase
import com.eltenix.push.internal.utils.PushConverter
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage

class PushClient(var context: Context) {
    companion object {
        /**
         * Volatile so the unlocked null check in getInstance(context) sees an instance fully
         * published by another thread.
         */
        @Volatile
        var instance: PushClient? = null
        const val MESSAGE_BUNDLE: String = "com.eltenix.android.MESSAGE_BUNDLE"
        const val BUTTON_ID_BUNDLE: String = "com.eltenix.android.BUTTON_ID"
        const val ElteNixTag: String = "|ElteNix messaging|"

        /**
         * Double-checked locking: creation here calls initPushNotifications without loading
         * explicit Firebase options, and any later call returns the existing instance whatever
         * context is passed.
         */
        fun getInstance(context: Context): PushClient {
            if (instance == null) {
                synchronized(PushClient::class) {
                    if (instance == null) {
                        instance = PushClient(context.applicationContext)
                        instance!!.initPushNotifications()
                    }
                }
            }
            return instance!!
        }

        /**
         * Locks on every call; the Firebase parameters are used only by the call that creates the
         * instance and are ignored once it exists.
         */
        fun getInstance(
            context: Context,
            senderId: String,
            projectId: String,
            mobilesdkIdApp: String,
            currentKey: String
        ): PushClient {
            synchronized(PushClient::class) {
                if (instance == null) {
                    instance = PushClient(context.applicationContext)
                    instance!!.initPushClient(senderId, projectId, mobilesdkIdApp, currentKey)
                }
                return instance!!
            }
        }

        /**
         * Reports the exception text when a listener is set; otherwise the failure is dropped.
         */
        private fun onRegistrationFailed(pushClient: PushClient, e: Exception) {
            if (pushClient.pushListener != null) pushClient.pushListener!!.onPushServiceRegistrationFailed(
                e.toString()
            )
        }


        /**
         * Hands a successful token to the handler. An unsuccessful task is logged; a cancelled one,
         * which has no exception, is reported to the listener as the string "null" (a failed one
         * reaches it through onRegistrationFailed).
         */
        private fun onTokenFetched(
            pushClient: PushClient,
            handler: (String) -> Unit,
            task: Task<String>
        ) {
            if (task.isSuccessful) {
                handler(task.result)
            } else {
                EventsRouter.sendLog(
                    DTDLogLevel.Warning,
                    "Fetching FCM registration token failed.",
                    null
                )
                if (pushClient.pushListener != null && task.isCanceled) {
                    pushClient.pushListener!!.onPushServiceRegistrationFailed(task.exception.toString())
                }
            }
        }
    }

    /**
     * Stays null until a stored token is loaded or a fetch succeeds; startPushService,
     * pushIsAllowed and setPushListener skip their token work while it is null.
     */
    var devicePushToken: String? = null
    private var pushListener: DTDPushListener? = null
    /**
     * Defaults to true and is replaced by the stored state only when the Play services check
     * passes; afterwards only pushIsAllowed changes it.
     */
    var pushState = true
        private set

    /**
     * Gives null for a null id or when no action matches; with actions "a" and "b" and id "b", the
     * second action is returned.
     */
    private fun findActionButton(pushMessage: DTDPushMessage, buttonId: String?): DTDActionButton? {
        return if (buttonId == null) null else
            pushMessage.actions.firstOrNull { it.id == buttonId }
    }

    private fun sendPushToken(token: String, isAllowed: Boolean) {
        EventsRouter.sendPushToken(token, isAllowed)
    }

    // Sends the push events that were stored while analytics was not initialized, then clears them.
    // Until analytics is initialized they stay stored.
    private fun sendPendingPushEvents() {
        if (!EventsRouter.isInit()) return
        // Each entry is a JSON string whose fields PushConverter reads by key; the casts expect
        // the types written by saveTokensToSending.
        val array = PushBase.loadTokensToSending(this.context)
        if (array.length() > 0) {
            for (i in 0 until array.length()) {
                val json = array.get(i) as String
                val pushtype =
                    PushConverter.getByKey(PushConverter.Keys.PushType, json)
                val timestamp =
                    PushConverter.getByKey(PushConverter.Keys.Timestamp, json) as Long
                val pushId = PushConverter.getByKey(PushConverter.Keys.PushId, json) as Int
                // A replayed open is also recorded as used, so handlePushOpened later skips the
                // same push id unless it is API-sourced; a replayed receipt is only forwarded.
                if (pushtype == PushConverter.PushType.PushOpened.name && EventsRouter.isInit()) {
                    val buttonId =
                        PushConverter.getByKey(PushConverter.Keys.ButtonId, json) as String?
                    val isApiSource = PushConverter.getByKey(
                        PushConverter.Keys.IsApiSource, json
                    ) as Boolean
                    val isPerformed = PushConverter.getByKey(
                        PushConverter.Keys.IsPerformed, json
                    ) as Boolean
                    val isHidden = PushConverter.getByKey(
                        PushConverter.Keys.IsHidden, json
                    ) as Boolean
                    EventsRouter.sendPushOpened(timestamp, pushId, buttonId)
                    PushBase.saveUsedToken(
                        context,
                        System.currentTimeMillis(),
                        PushConverter.PushType.PushOpened,
                        pushId,
                        isApiSource,
                        isPerformed,
                        isHidden,
                        buttonId
                    )
                } else if (pushtype == PushConverter.PushType.PushReceived.name && EventsRouter.isInit()) {
                    EventsRouter.sendPushReceived(timestamp, pushId)
                }
            }
        }
        // The queue is cleared after the loop whatever the type of each entry.
        PushBase.clearTokensToSending(this.context)
    }

    fun initPushClient(
        senderId: String,
        projectId: String,
        mobilesdkIdApp: String,
        currentKey: String
    ) {
        val firebaseOptions =
            FirebaseOptionsLoader.loadOptions(senderId, projectId, mobilesdkIdApp, currentKey)
        // loadOptions gave null: FirebaseApp is not initialized and the token and pushState stay
        // as they are.
        if (firebaseOptions == null) {
            if (this.pushListener != null) pushListener!!.onPushServiceRegistrationFailed(
                "FirebaseOptions is not correct. Push notification can't work."
            )
            EventsRouter.sendLog(
                DTDLogLevel.Debug,
                "FirebaseOptions is not correct. Push notification can't work.",
                null
            )
        } else {
            // The app must be registered with these options before initPushNotifications checks
            // Play services and fetches a token.
            FirebaseApp.initializeApp(this.context, firebaseOptions)
            initPushNotifications()
        }
    }

    private fun initPushNotifications() {
        // Only logs; initialization goes on even when analytics is not initialized.
        if (!EventsRouter.isInit()) {
            EventsRouter.sendLog(
                DTDLogLevel.Error,
                "Do not use DTDMessaging module before initialize DTDAnalytics!",
                null
            )
        }

        // checkPlayServices reports its own failure to the listener, so only a log is added here.
        if (PushUtils.checkPlayServices(this.context, this.pushListener)) {
            pushState =
                PushBase.loadNotificationsState(this.context)
            val currentToken: String = PushBase.loadFirebaseToken(this.context)
            // A stored token is reused without being sent (startPushService sends it); a newly
            // fetched one is saved and sent at once with the current pushState.
            if (currentToken.isNotEmpty()) {
                this.devicePushToken = currentToken
            } else {
                this.fetchToken { token ->
                    devicePushToken = token
                    PushBase.saveFirebaseToken(
                        context,
                        token
                    )
                    sendPushToken(token, pushState)
                }
            }
        } else {
            EventsRouter.sendLog(DTDLogLevel.Debug, "Play services not exist.", null)
        }
    }

    /**
     * Meant for when analytics is ready: resends the current token with pushState, then flushes
     * queued receipts and opens.
     */
    fun startPushService() {
        if (this.devicePushToken != null) {
            EventsRouter.sendPushToken(devicePushToken!!, this.pushState)
        }
        this.sendPendingPushEvents()
    }

    fun onPushClicked(
        pushMessage: DTDPushMessage,
        intentAction: String?,
    ) {
        // The listener is told and perform() is called before the analytics step; handlePushOpened
        // notifies the listener again only while isPerformed is false.
        val action = findActionButton(pushMessage, intentAction)
        val listener = pushListener
        if (listener != null) {
            listener.onPushNotificationOpened(pushMessage, action)
            pushMessage.perform()
        }

        if (EventsRouter.isInit()) {
            handlePushOpened(this.context, pushMessage, intentAction)
        } else {
            PushBase.saveTokensToSending(
                context,
                System.currentTimeMillis(),
                PushConverter.PushType.PushOpened,
                pushMessage.systemId,
                pushMessage.isApiSource,
                pushMessage.isPerformed,
                pushMessage.isHidden,
                intentAction,
            )
        }

        // Without a listener the open is kept so setPushListener can replay it later.
        if (pushListener == null) {
            PushBase.saveLastPushOpen(pushMessage.allPushData, intentAction, context)
        }
    }


    fun onPushReceived(pushMessage: DTDPushMessage) {
        // The listener receives only the message's data map, not the whole message.
        pushListener?.onPushNotificationReceived(pushMessage.data)

        if (EventsRouter.isInit()) {
            EventsRouter.sendPushReceived(System.currentTimeMillis(), pushMessage.systemId)
        } else {
            PushBase.saveTokensToSending(
                context,
                System.currentTimeMillis(),
                PushConverter.PushType.PushReceived,
                pushMessage.systemId,
                pushMessage.isApiSource,
                pushMessage.isPerformed,
                pushMessage.isHidden,
                pushMessage.actionString,
            )
        }

        if (pushListener == null) {
            PushBase.saveLastPushReceived(pushMessage.allPushData, context)
        }
    }

    fun displayPushNotification(
        context: Context,
        remoteMessage: RemoteMessage,
    ) {
        val data: Map<String, String> = remoteMessage.data
        // Only messages carrying the "_k" key become notifications; any other message is ignored.
        if (data["_k"] != null) {
            NotificationMaker(context.applicationContext, data).execute()
        }
    }

    fun displayPushNotification(
        context: Context,
        messageData: Map<String, String>,
    ) {
        // Same "_k" filter as the RemoteMessage overload, applied to an already extracted data
        // map.
        if (messageData["_k"] != null) {
            NotificationMaker(context.applicationContext, messageData).execute()
        }
    }

    fun handlePushOpened(
        context: Context,
        pushMessage: DTDPushMessage,
        intentAction: String?,
    ) {
        val pushId = pushMessage.systemId

        val button = findActionButton(pushMessage, intentAction)
        // An open whose push id is already recorded as used is skipped, except for API-sourced
        // pushes, which are handled every time.
        if (PushBase.loadUsedToken(
                context,
                pushId.toString()
            ) != null && !pushMessage.isApiSource
        ) {
            EventsRouter.sendLog(
                DTDLogLevel.Info,
                "You have already clicked on this push. Skipped...",
                null
            )
            return
        }

        // Hidden pushes never reach the listener, and nothing is told when there is no listener.
        if (!pushMessage.isPerformed && pushListener != null && !pushMessage.isHidden) {
            pushListener?.onPushNotificationOpened(pushMessage, button)
            pushMessage.perform()
        }

        // Hidden pushes run no action; their open is still sent and recorded below.
        if (!pushMessage.isHidden) {
            ActionExecutor(context).executeAction(pushMessage, button)
        }

        // Sending and then recording the id as used makes a second open of the same push stop at
        // the check above.
        EventsRouter.sendPushOpened(System.currentTimeMillis(), pushMessage.systemId, intentAction)
        PushBase.saveUsedToken(
            context,
            System.currentTimeMillis(),
            PushConverter.PushType.PushOpened,
            pushId,
            pushMessage.isApiSource,
            pushMessage.isPerformed,
            pushMessage.isHidden,
            intentAction
        )
    }


    /**
     * A failure is reported to the listener once, by onRegistrationFailed; onTokenFetched reports
     * only a cancelled task.
     */
    private fun fetchToken(handler: (String) -> Unit) {
        PushUtils.getToken(context)
            .addOnCompleteListener { task -> onTokenFetched(this, handler, task) }
            .addOnFailureListener { e: Exception -> onRegistrationFailed(this, e) }
    }

    fun pushIsAllowed(allowed: Boolean) {
        // Does nothing when the state is unchanged; otherwise the new state is stored and, with a
        // token present, resent with it, with success reported to the listener only when enabling.
        if (this.pushState != allowed) {
            this.pushState = allowed
            PushBase.saveNotificationsState(context, this.pushState)
            if (this.devicePushToken != null) {
                EventsRouter.sendPushToken(this.devicePushToken!!, this.pushState)
                if (this.pushState && this.pushListener != null) {
                    pushListener!!.onPushServiceRegistrationSuccessful(this.devicePushToken!!)
                }
            }
        }
    }

    fun setPushListener(pushListener: DTDPushListener) {
        this.pushListener = pushListener
        // With no token nothing is replayed or cleared, so the stored pushes wait for a later
        // call.
        if (this.devicePushToken != null) {
            // An empty token is not reported as a successful registration.
            if (this.devicePushToken!!.isNotEmpty() && this.pushListener != null) {
                this.pushListener!!.onPushServiceRegistrationSuccessful(this.devicePushToken!!)
            }

            val lastPushReceived = PushBase.loadLastPushReceived(this.context)
            val lastPushOpen = PushBase.loadLastPushOpen(this.context)
            // The stored last pushes are cleared after replay, so each is delivered once.
            if (lastPushReceived.message.isNotEmpty()) {
                this.pushListener?.onPushNotificationReceived(lastPushReceived.message)
            }

            if (lastPushOpen.message.isNotEmpty()) {
                val dtdPushMessage = DTDPushMessage(
                    HashMap(lastPushOpen.message)
                )
                val dtdActionButton = this.findActionButton(
                    dtdPushMessage,
                    lastPushOpen.actionId
                )
                // An open without a matching action id is replayed with a null button.
                if (dtdActionButton != null) {
                    this.pushListener?.onPushNotificationOpened(dtdPushMessage, dtdActionButton)
                } else {
                    this.pushListener?.onPushNotificationOpened(dtdPushMessage, null)

                }
            }
            PushBase.clearLastPushes(this.context)
        }
    }

    fun setIntent(intent: Intent) {
        try {
            // An intent without the message extra fails this cast and lands in the catch, which
            // only logs.
            val map = intent.getSerializableExtra(MESSAGE_BUNDLE) as HashMap<String, String>

            val dtdPushMessage = DTDPushMessage(map)
            val intentAction = intent.getStringExtra(BUTTON_ID_BUNDLE)
            // The extras are removed so the same intent passed in again does not report the open
            // twice.
            intent.removeExtra(MESSAGE_BUNDLE)
            intent.removeExtra(BUTTON_ID_BUNDLE)
            if (EventsRouter.isInit()) {
                handlePushOpened(context, dtdPushMessage, intentAction)
            } else {
                PushBase.saveTokensToSending(
                    context,
                    System.currentTimeMillis(),
                    PushConverter.PushType.PushOpened,
                    dtdPushMessage.systemId,
                    dtdPushMessage.isApiSource,
                    dtdPushMessage.isPerformed,
                    dtdPushMessage.isHidden,
                    intentAction
                )
            }
            // A just-queued open is flushed immediately if analytics became ready. Otherwise it
            // stays queued with the rest.
            this.sendPendingPushEvents()
        } catch (e: Exception) {
            Log.e(ElteNixTag, e.toString())
        }
    }
}
