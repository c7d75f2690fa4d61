/*
 * Builds FirebaseOptions from a sender id, project id, application id and API key. Any exception
 * raised while building is logged at error level through EventsRouter and becomes a null result,
 * so callers must handle null.
 */
package com.eltenix.push.internal.logic

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.google.firebase.FirebaseOptions

internal object FirebaseOptionsLoader {
    fun loadOptions(senderId: String, projectId: String, mobilesdkIdApp: String, currentKey: String): FirebaseOptions? {
        try {
            val builder = FirebaseOptions.Builder()
            builder.setGcmSenderId(senderId)
            builder.setProjectId(projectId)
            builder.setApplicationId(mobilesdkIdApp)
            builder.setApiKey(currentKey)
            return builder.build()
        } catch (ex: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, "FirebaseOptionsLoader", ex)
            return null
        }
    }
}
