package app.network

import app.backend.BackendRequestContent
import com.eltenix.analytics.internal.network.IRequestContent

/**
 * Builds the request content of a backend call.
 */
internal class ContentFactory {
    /**
     * Each call gives a new BackendRequestContent.
     */
    fun create(body: String, headers: Map<String, String>): IRequestContent = BackendRequestContent(body, headers)
}
