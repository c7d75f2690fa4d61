package com.eltenix.analytics.internal.services

import app.analytics.events.Event
import app.events.filter.EventFilter
import app.database.LongValue
import app.database.NullableStringValue
import app.database.SqlContract
import appevents.EventRecord
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.storage.EventParam
import org.json.JSONObject

/**
 * Keeps events in the events table (userId = users._id, code, eventJson) until a report takes them,
 * and hands each stored event to the A/B-test manager's event provider when one is set.
 */
internal class EventsService(private val factory: ServicesFactory) : IEventsService {
    private val db get() = factory.database.writableDatabase

    override fun addEvent(event: Event) = addEvent(event, factory.userService.activeUser)

    override fun addEvent(event: Event, user: User) {
        // A restricted event name is dropped before storage, so it reaches neither a report nor
        // the event provider.
        if (EventFilter.isRestricted(EventRecord(event.json).eventName)) return
        SqlContract.insert(db, TABLE, listOf(
            EventParam("userId", LongValue(user.idKey)),
            EventParam("code", NullableStringValue(event.code)),
            EventParam("eventJson", NullableStringValue(event.json)),
        ))
        Logger.debug("Event stored: $event")
        // Called after the insert, so the event stays stored even when building the object or the
        // provider throws.
        factory.eventController.eventProvider?.invoke(EventObject(event.code, JSONObject(event.json)))
    }

    override fun removeInactiveUsers(users: List<User>) {
        // Deletes only the events not yet packed into reports.
        users.forEach { SqlContract.delete(db, TABLE, listOf(EventParam("userId", LongValue(it.idKey)))) }
    }

    companion object {
        const val TABLE = "events"
    }
}
