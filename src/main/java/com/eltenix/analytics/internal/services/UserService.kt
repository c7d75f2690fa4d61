package com.eltenix.analytics.internal.services

import app.database.LongValue
import app.database.NullableStringValue
import app.database.SqlContract
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.EventParam
import progression.Location

/**
 * The project's users rows. The default user has the user id ""; the active one is the
 * project's activeUserId.
 */
internal class UserService(private val factory: ServicesFactory) : IUserService {
    private val db get() = factory.database.writableDatabase
    private val projects get() = factory.projectService as ProjectService
    private var active: User? = null
    private var location: Location? = null
    /**
     * Holds users._id values in memory only, so the marks are gone after the process restarts.
     */
    private val balanceSent = HashSet<Long>()

    /**
     * The active user is looked up once and then cached. The order is the row named by the
     * project's activeUserId, and failing that the default user "", which is created if missing
     * and made active.
     */
    override fun getActiveUser(): User = active ?: (
        projects.activeUserKey()?.let { key -> findUsers(listOf(EventParam("_id", LongValue(key)))).firstOrNull() }
            ?: findOrCreate(DEFAULT_USER_ID).also { projects.setActiveUserId(it.idKey) }
        ).also { active = it }

    override fun getActiveUserId(): String? = getActiveUser().userId

    override fun getUserLevel(): Int = getActiveUser().level

    override fun setUserLevel(level: Int) {
        // The cached user is changed and then its row is written back by _id.
        getActiveUser().level = level
        save(getActiveUser())
    }

    override fun resourceAggregation(enable: Boolean) {
        getActiveUser().isResourceAggregationEnable = enable
        save(getActiveUser())
    }

    override fun removeInactiveUsersData(users: List<User>) {
        // The active user's row is never deleted, even when it is in the list.
        users.filter { it.idKey != getActiveUser().idKey }.forEach {
            SqlContract.delete(db, TABLE, listOf(EventParam("_id", LongValue(it.idKey))))
        }
    }

    override fun getLocation(): Location? = location

    override fun setLocation(location: Location?) {
        this.location = location
    }

    override fun clearLocation(userChanged: Boolean) {
        location = null
    }

    override fun getAllUsers(): List<User> = findUsers(projectWhere())

    override fun getInactiveUsers(): List<User> = getAllUsers().filter { it.idKey != getActiveUser().idKey }

    override fun hasBackendIds(): Boolean = factory.projectService.deviceIdentifiers.eltenixId != null

    override fun alwaysNeedRequest(): Boolean = false

    override fun isBalanceSentForActiveUser(): Boolean = getActiveUser().idKey in balanceSent

    override fun changeCurBalanceSentMark(sent: Boolean) {
        if (sent) balanceSent.add(getActiveUser().idKey) else balanceSent.remove(getActiveUser().idKey)
    }

    override fun isDefaultUser(): Boolean = getActiveUser().isDefaultUser

    override fun activateUser(userId: String) {
        // Creates the row if userId is new, and replaces the cached active user.
        active = findOrCreate(userId).also { projects.setActiveUserId(it.idKey) }
    }

    /** Keeps the session id on the active user's row, so stored data can be replayed under it. */
    fun saveSessionId(sessionId: Long) {
        getActiveUser().sessionId = sessionId
        save(getActiveUser())
    }

    private fun findOrCreate(userId: String): User =
        findUsers(projectWhere() + EventParam("userId", NullableStringValue(userId))).firstOrNull { it.userId == userId }
            ?: User(projectId = projects.projectId, userId = userId, isDefaultUser = userId == DEFAULT_USER_ID)
                .also { SqlContract.insert(db, TABLE, it) }

    private fun findUsers(where: List<EventParam>) = SqlContract.selectModels(db, TABLE, where) { User() }

    private fun projectWhere() = listOf(EventParam("projectId", LongValue(projects.projectId)))

    private fun save(user: User) {
        SqlContract.update(db, TABLE, user.toList(), listOf(EventParam("_id", LongValue(user.idKey))))
    }

    companion object {
        const val TABLE = "users"
        const val DEFAULT_USER_ID = ""
    }
}
