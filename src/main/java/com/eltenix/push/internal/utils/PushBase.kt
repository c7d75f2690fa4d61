package com.eltenix.push.internal.utils

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * The push module's saved state: the allowed flag, the messaging token, the events kept until the
 * analytics SDK is ready, the pushes already opened and the last received/opened push.
 */
object PushBase {
    /** A stored push: its data and, for an open, the tapped button id. */
    class LastPush(val message: Map<String, String>, val actionId: String?)

    /**
     * Keys in the "eltenix_push" preferences; renaming one loses the value stored under it.
     */
    private const val STATE = "notificationsState"
    private const val TOKEN = "firebaseToken"
    private const val TO_SEND = "tokensToSending"
    /**
     * A prefix: each opened push gets its own key, such as "usedToken_42".
     */
    private const val USED = "usedToken_"
    private const val LAST_RECEIVED = "lastPushReceived"
    private const val LAST_OPEN = "lastPushOpen"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("eltenix_push", Context.MODE_PRIVATE)

    /**
     * Notifications count as allowed until they are saved as off.
     */
    fun loadNotificationsState(context: Context): Boolean = prefs(context).getBoolean(STATE, true)

    fun saveNotificationsState(context: Context, allowed: Boolean) {
        prefs(context).edit().putBoolean(STATE, allowed).apply()
    }

    /**
     * Gives "" when no token has been saved.
     */
    fun loadFirebaseToken(context: Context): String = prefs(context).getString(TOKEN, null) ?: ""

    fun saveFirebaseToken(context: Context, token: String) {
        prefs(context).edit().putString(TOKEN, token).apply()
    }

    fun saveTokensToSending(
        context: Context, timestamp: Long, type: PushConverter.PushType, pushId: Int,
        isApiSource: Boolean, isPerformed: Boolean, isHidden: Boolean, buttonId: String?
    ) {
        // Each call reads the whole array, appends one record and writes it all back. The array
        // keeps growing until clearTokensToSending.
        val events = loadTokensToSending(context)
            .put(PushConverter.toJson(timestamp, type, pushId, isApiSource, isPerformed, isHidden, buttonId))
        prefs(context).edit().putString(TO_SEND, events.toString()).apply()
    }

    /**
     * A missing key reads as an empty array.
     */
    fun loadTokensToSending(context: Context): JSONArray = JSONArray(prefs(context).getString(TO_SEND, null) ?: "[]")

    fun clearTokensToSending(context: Context) {
        prefs(context).edit().remove(TO_SEND).apply()
    }

    fun saveUsedToken(
        context: Context, timestamp: Long, type: PushConverter.PushType, pushId: Int,
        isApiSource: Boolean, isPerformed: Boolean, isHidden: Boolean, buttonId: String?
    ) {
        val record = PushConverter.toJson(timestamp, type, pushId, isApiSource, isPerformed, isHidden, buttonId)
        // Keyed by the id's decimal text, so loadUsedToken(context, "42") finds the record of
        // pushId 42. A later open of the same id overwrites it.
        prefs(context).edit().putString(USED + pushId, record).apply()
    }

    /** The record of the push id's open, or null if it was never opened. */
    fun loadUsedToken(context: Context, pushId: String): Any? = prefs(context).getString(USED + pushId, null)

    fun saveLastPushOpen(message: Map<String, String>, actionId: String?, context: Context) {
        saveLastPush(context, LAST_OPEN, message, actionId)
    }

    fun saveLastPushReceived(message: Map<String, String>, context: Context) {
        saveLastPush(context, LAST_RECEIVED, message, null)
    }

    fun loadLastPushReceived(context: Context): LastPush = loadLastPush(context, LAST_RECEIVED)

    fun loadLastPushOpen(context: Context): LastPush = loadLastPush(context, LAST_OPEN)

    fun clearLastPushes(context: Context) {
        // Both keys are removed in one edit.
        prefs(context).edit().remove(LAST_RECEIVED).remove(LAST_OPEN).apply()
    }

    private fun saveLastPush(context: Context, key: String, message: Map<String, String>, actionId: String?) {
        // JSONObject.put with a null actionId leaves the key out, so loadLastPush gives null back
        // for it.
        val record = JSONObject().put("message", JSONObject(message)).put("actionId", actionId)
        prefs(context).edit().putString(key, record.toString()).apply()
    }

    private fun loadLastPush(context: Context, key: String): LastPush {
        // Nothing stored gives an empty message and a null action, never null.
        val record = JSONObject(prefs(context).getString(key, null) ?: return LastPush(emptyMap(), null))
        val json = record.getJSONObject("message")
        // Every value is read back as a string, as the map was saved.
        val message = json.keys().asSequence().associateWith { json.getString(it) }
        return LastPush(message, if (record.has("actionId")) record.getString("actionId") else null)
    }
}
