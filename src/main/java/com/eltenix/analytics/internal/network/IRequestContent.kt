package com.eltenix.analytics.internal.network

/**
 * The body and headers of one backend request.
 */
interface IRequestContent {
    fun getContent(): ByteArray
    fun isEmpty(): Boolean
    fun getHeader(): MutableMap<String, String>
    /**
     * Network sends only these encoded headers, not getHeader's raw map.
     */
    fun getBase64Headers(): Map<String, String>
}
