package com.eltenix.analytics.internal.services

import app.database.LongValue
import app.database.SqlContract
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.EventParam
import people.PeopleCard
import people.PeopleParameter
import people.PeopleParameterEmpty

/** Keeps each user's people card in the peopleCards table. */
internal class PeopleService(private val factory: ServicesFactory) : IPeopleService {
    private val table = "peopleCards"

    private fun card(): PeopleCard {
        val userKey = factory.userService.activeUser.idKey
        // A user with no stored card gets a fresh one that is not yet in the table.
        return SqlContract.selectModels(factory.database.writableDatabase, table, userWhere(userKey)) { PeopleCard() }
            .firstOrNull() ?: PeopleCard(userId = userKey)
    }

    private fun userWhere(userKey: Long) = listOf(EventParam("userId", LongValue(userKey)))

    /**
     * Each change reloads the card from the table before applying the block, so the write starts
     * from the stored state.
     */
    private fun change(block: PeopleCard.() -> Unit) {
        val card = card().apply(block)
        val db = factory.database.writableDatabase
        // A negative id marks a card not yet stored, so the first change inserts it and later ones
        // update it by _id.
        if (card.idKey < 0) SqlContract.insert(db, table, card)
        else SqlContract.update(db, table, card.toList(), listOf(EventParam("_id", LongValue(card.idKey))))
    }

    /**
     * Every read queries the table again.
     */
    override val isNeedToSend: Boolean get() = card().let { it.updated || it.cleared }

    override val isNeedToClear: Boolean get() = card().cleared

    /**
     * With all false, only keys changed since the last clearChangedKeys come back.
     */
    override fun getParameters(all: Boolean): Map<String, PeopleParameter> =
        card().let { card -> if (all) card.properties else card.properties.filterKeys { it in card.changedKeys } }

    override fun clearChangedKeys() = change { changedKeys.clear() }

    override fun removeNulls() = change { properties.values.removeAll { it is PeopleParameterEmpty } }

    override fun unmarkUpdated() = change { updated = false }

    override fun unmarkCleared() = change { cleared = false }

    override fun removeInactiveUsers(users: List<User>) {
        users.forEach { SqlContract.delete(factory.database.writableDatabase, table, userWhere(it.idKey)) }
    }
}
