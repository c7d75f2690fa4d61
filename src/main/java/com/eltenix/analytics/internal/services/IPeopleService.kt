package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.User
import people.PeopleParameter

/**
 * The active user's people card: its parameters, the keys changed since the last people event,
 * and the updated and cleared marks.
 */
interface IPeopleService {
    /**
     * True when the card is marked updated or cleared.
     */
    val isNeedToSend: Boolean
    val isNeedToClear: Boolean

    /** All parameters, or only the changed ones. */
    fun getParameters(all: Boolean): Map<String, PeopleParameter>
    fun clearChangedKeys()
    /**
     * Drops the parameters that hold an empty value.
     */
    fun removeNulls()
    fun unmarkUpdated()
    fun unmarkCleared()
    fun removeInactiveUsers(users: List<User>)
}
