package com.eltenix.push.internal.utils

import org.json.JSONObject

/** Writes a push event record as JSON and reads its fields back with their own types. */
object PushConverter {
    /**
     * The entry names are the stored JSON keys, so renaming one makes records already saved
     * unreadable.
     */
    enum class Keys { PushType, Timestamp, PushId, ButtonId, IsApiSource, IsPerformed, IsHidden }

    /**
     * Stored by name, so renaming an entry breaks saved records.
     */
    enum class PushType { PushOpened, PushReceived }

    fun toJson(
        timestamp: Long, type: PushType, pushId: Int, isApiSource: Boolean,
        isPerformed: Boolean, isHidden: Boolean, buttonId: String?
    ): String = JSONObject()
        .put(Keys.PushType.name, type.name)
        .put(Keys.Timestamp.name, timestamp)
        .put(Keys.PushId.name, pushId)
        .put(Keys.IsApiSource.name, isApiSource)
        .put(Keys.IsPerformed.name, isPerformed)
        .put(Keys.IsHidden.name, isHidden)
        .put(Keys.ButtonId.name, buttonId)
        .toString()

    /** Timestamp gives a Long, PushId an Int, the flags Booleans, the rest Strings; absent gives null. */
    fun getByKey(key: Keys, json: String): Any? {
        val record = JSONObject(json)
        // A missing key gives null instead of throwing.
        if (!record.has(key.name)) return null
        return when (key) {
            Keys.Timestamp -> record.getLong(key.name)
            Keys.PushId -> record.getInt(key.name)
            Keys.IsApiSource, Keys.IsPerformed, Keys.IsHidden -> record.getBoolean(key.name)
            // PushType comes back as its name string, not as the enum.
            Keys.PushType, Keys.ButtonId -> record.getString(key.name)
        }
    }
}
