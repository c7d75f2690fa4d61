package com.eltenix.analytics.internal.validator

import org.json.JSONObject

/**
 * Answers whether the backend's configuration excludes an event. The configuration's "exclude"
 * object maps an event code to the names excluded under it; an empty list excludes the whole code,
 * e.g. {"exclude": {"di": [], "ce": ["Tutorial"]}}.
 */
object Validator {
    @Volatile
    private var exclusions: Map<String, Set<String>> = emptyMap()

    /** Takes the exclusions from the configuration JSON; null or no "exclude" key clears them. */
    fun update(configuration: JSONObject?) {
        val exclude = configuration?.optJSONObject("exclude")
        val result = HashMap<String, Set<String>>()
        exclude?.keys()?.forEach { code ->
            val names = exclude.optJSONArray(code)
            // A missing or non-array value gives an empty set, which excludes the whole code.
            result[code] = (0 until (names?.length() ?: 0)).map { names!!.getString(it) }.toSet()
        }
        // The map is replaced in one volatile write, so readers see either the old exclusions or
        // the new ones.
        exclusions = result
    }

    fun isExcluded(code: String, name: String?): Boolean {
        val names = exclusions[code] ?: return false
        // With {"ce": ["Tutorial"]}, ("ce", "Tutorial") is excluded, while ("ce", "Level") and
        // ("ce", null) are not. Every name under "di": [] is excluded.
        return names.isEmpty() || name in names
    }
}
