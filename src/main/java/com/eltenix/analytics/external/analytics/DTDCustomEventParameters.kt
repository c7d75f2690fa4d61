package com.eltenix.analytics.external.analytics

/** The parameters of a custom event, by name; a later add under the same name replaces the value. */
class DTDCustomEventParameters {
    /**
     * LinkedHashMap keeps first-add order; replacing a value keeps the key where it was.
     */
    val params: MutableMap<String, Any> = LinkedHashMap()

    fun add(key: String, value: String) {
        params[key] = value
    }

    fun add(key: String, value: Int) {
        params[key] = value
    }

    fun add(key: String, value: Long) {
        params[key] = value
    }

    fun add(key: String, value: Double) {
        params[key] = value
    }

    /**
     * Returns the live map, not a copy, so later adds show through.
     */
    fun getAllParameters(): Map<String, Any> = params
}
