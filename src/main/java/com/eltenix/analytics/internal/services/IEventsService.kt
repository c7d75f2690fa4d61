package com.eltenix.analytics.internal.services

import app.analytics.events.Event
import com.eltenix.analytics.internal.domain.User

/**
 * Stores events until a report takes them.
 */
interface IEventsService {
    fun addEvent(event: Event)
    /**
     * Stores the event under the given user instead of the active one.
     */
    fun addEvent(event: Event, user: User)
    fun removeInactiveUsers(users: List<User>)
}
