package com.eltenix.push.internal.logic

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.eltenix.push.external.DTDPushMessage

/**
 * Shows a push as a system notification. Tapping it, or one of its buttons, broadcasts
 * ACTION_CLICK to PushClickReceiver with the push data and the button id. Hidden pushes are not shown.
 */
internal class NotificationMaker(private val context: Context, private val data: Map<String, String>) {
    companion object {
        const val CHANNEL_ID = "eltenix_push"
    }

    fun execute() {
        val message = DTDPushMessage(HashMap(data))
        // Checked first, so a hidden push creates no channel either.
        if (message.isHidden) return
        // Channels exist from API 26. Creating an existing channel again keeps the user's
        // settings, so this can run for every push.
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // 0 means the app sets no icon, and a notification cannot be shown without a small icon.
        val icon = context.applicationInfo.icon
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (icon != 0) icon else android.R.drawable.ic_dialog_info)
            .setContentTitle(message.title)
            .setContentText(message.text)
            .setAutoCancel(true)
            .setContentIntent(clickIntent(message, null))
        for (button in message.actions) {
            // Icon 0 means the button has no icon.
            builder.addAction(0, button.text, clickIntent(message, button.id))
        }
        // The push id is the notification id, so a later push with the same id replaces the one on
        // screen.
        NotificationManagerCompat.from(context).notify(message.systemId, builder.build())
    }

    // The data URI keeps the body's and each button's pending intents apart.
    private fun clickIntent(message: DTDPushMessage, buttonId: String?): PendingIntent {
        val intent = Intent(context, PushClickReceiver::class.java)
            .setAction(PushClickReceiver.ACTION_CLICK)
            .setData(Uri.fromParts("push", message.systemId.toString(), buttonId))
            .putExtra(PushClient.MESSAGE_BUNDLE, HashMap(message.allPushData))
            .putExtra(PushClient.BUTTON_ID_BUNDLE, buttonId)
        // Body and buttons share the request code; only the data URI keeps their intents apart.
        // Push 7 gives "push:7" for the body and "push:7#ok" for button "ok". FLAG_UPDATE_CURRENT
        // replaces the extras of a matching earlier intent.
        return PendingIntent.getBroadcast(
            context, message.systemId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
