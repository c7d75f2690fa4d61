package com.eltenix.push.internal.logic

import com.eltenix.push.external.DTDPushMessage
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** Receives the pushes Firebase Messaging delivers: reports each one and shows it. */
class PushMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        val client = PushClient.getInstance(this)
        // Reported before display, so the report does not depend on how the push is shown.
        client.onPushReceived(DTDPushMessage(HashMap(message.data)))
        client.displayPushNotification(this, message)
    }
}
