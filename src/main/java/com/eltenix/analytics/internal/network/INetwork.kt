package com.eltenix.analytics.internal.network

/**
 * Sends a request; the answer's body on a 2xx status, null when the request failed.
 */
interface INetwork {
    /**
     * Null covers both failed connections and non-2xx answers, with no error detail.
     */
    fun post(url: String, content: IRequestContent): String?
}
