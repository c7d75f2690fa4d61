package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.notification.ActionType

/**
 * Runs the action of a tapped push: the button's when one was tapped, else the message's. A deep
 * link needs nothing here, since the app is launched with it.
 */
class ActionExecutor(private val context: Context) {
    fun executeAction(pushMessage: DTDPushMessage, button: DTDActionButton?) {
        // When a button was tapped its type is used even if it is null, with no fallback to the
        // message's type.
        val type = if (button != null) button.actionType else pushMessage.actionType
        // Without an action string nothing happens, whatever the type.
        val value = (if (button != null) button.actionString else pushMessage.actionString) ?: return
        val intent = when (type) {
            ActionType.URL -> Intent(Intent.ACTION_VIEW, Uri.parse(value))
            ActionType.SHARE -> Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, value), null
            )
            else -> return
        }
        // NEW_TASK is required because the context may not be an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
