package com.eltenix.analytics.internal.backend

import org.json.JSONObject

/**
 * The analytics configuration the backend answers, e.g.
 * {"userCounting":true,"subscriptionHistoryVersion":2,"restrictedEvents":["x"],
 *  "deprecatedEvents":{"a":{"is_deprecated_event":true},"b":{"deprecated_param":["p"]}}}.
 * The whole object is also the application's settings (SettingsRepository).
 */
class ConfigEntry(val json: JSONObject) {
    /** Whether the backend counts users; data of inactive users is dropped when it changes. */
    val userCounting: Boolean = json.optBoolean("userCounting", true)

    /** A new version asks the SDK to send the subscription history again. */
    val subscriptionHistoryVersion: Long = json.optLong("subscriptionHistoryVersion", 0)

    /** Deprecated events and parameters, the rules of DeprecatedEventFilter. */
    val deprecatedEvents: JSONObject? = json.optJSONObject("deprecatedEvents")

    /**
     * Serializes the whole JSON, keys this class does not read included, so storing it keeps every
     * setting.
     */
    override fun toString(): String = json.toString()
}
