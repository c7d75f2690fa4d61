/*
 * Handles a tap on a push notification or on one of its action buttons. It rebuilds the message
 * from a serialized extra and finds the tapped button by id. It opens the app unless the button or
 * message is marked background. It runs the action itself only when EventsRouter is not
 * initialized, then reports the click to PushClient, cancels the notification and closes system
 * dialogs. Any failure is logged and dropped.
 */
package com.eltenix.push.internal.logic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.notification.ActionType

internal class PushClickReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_CLICK = "com.eltenix.android.push.CLICKED"
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.getSerializableExtra(PushClient.MESSAGE_BUNDLE) as HashMap<String, String>
            val pushMessage = DTDPushMessage(bundle)
            val systemId = pushMessage.systemId
            val buttonId = intent.getStringExtra(PushClient.BUTTON_ID_BUNDLE)
            // A missing or unmatched button id leaves button null, so the message's own settings
            // apply.
            val button = buttonId?.let { id ->
                pushMessage.actions.firstOrNull { it.id == id }
            }

            // A tapped button's background flag takes precedence over the message's.
            val isBackground = button?.isBackground ?: pushMessage.isBackground
            if (!isBackground) {
                launchApp(context, pushMessage, button)
            }

            val actionExecutor = ActionExecutor(context)
            // Once the SDK is initialized, handlePushOpened (through onPushClicked) runs the action.
            if (!EventsRouter.isInit()) actionExecutor.executeAction(pushMessage, button)

            PushClient.getInstance(context).onPushClicked(pushMessage, buttonId)

            val mgr = NotificationManagerCompat.from(context)
            mgr.cancel(systemId)

            context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        } catch (ex: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, "onReceive", ex)
        }
    }

    fun launchApp(context: Context, pushMessage: DTDPushMessage, button: DTDActionButton?) {
        val pm = context.packageManager
        // Without a launch intent for this package, nothing is started.
        val appIntent = pm.getLaunchIntentForPackage(context.packageName) ?: return
        // These flags reuse an existing launch activity on top of the task instead of stacking a
        // new one.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The deep link comes from the tapped button when there is one, otherwise from the
        // message, and only when that source's action type is DEEPLINK.
        var deepLink = if (button != null) {
            if (button.actionType == ActionType.DEEPLINK) {
                button.actionString
            } else {
                null
            }
        } else {
            if (pushMessage.actionType == ActionType.DEEPLINK) {
                pushMessage.actionString
            } else {
                null
            }
        }
        if (deepLink != null) {
            appIntent.data = Uri.parse(deepLink)
        }
        context.startActivity(appIntent)
    }
}
