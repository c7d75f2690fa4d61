/*
 * Runs as a deferred task whose owner and argument are cast according to classId. With id 0 it
 * reads the user level from an EventTracker. With any other id it applies a ConfigEntry to a
 * TrackerState: it removes data of inactive users and resets the subscription history mark when
 * the entry calls for it, then restarts timers.
 */
package analytics.tracking

import com.eltenix.analytics.internal.backend.ConfigEntry

// classId 0 reports the current user level to a callback; any other value applies a config entry
internal class ConfigTask(
    private val owner: Any?,
    private val argument: Any?,
    private val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> {
                // The casts throw ClassCastException if the caller pairs classId 0 with any owner
                // other than an EventTracker or any argument other than a callback.
                val eventTracker = owner as EventTracker
                val state: TrackerState? = eventTracker.state
                @Suppress("UNCHECKED_CAST")
                val callback = argument as Function1<Int, Unit>
                if (state == null) {
                    // The callback still gets an answer, 0, when the SDK is not initialized, so
                    // callers waiting on it are never left without a value.
                    callback(0)
                    eventTracker.logNotInitialized("getCurrentLevel")
                } else callback(state.userService.userLevel)
            }
            else -> {
                // For other ids owner must be an TrackerState and argument a ConfigEntry.
                val state: TrackerState = owner as TrackerState
                val config: ConfigEntry = argument as ConfigEntry
                // Both checks run before applyConfig, so they are evaluated against the state as
                // it was before this entry is applied.
                val needRemoveUsers = state.projectService.checkIfNeedRemoveUsersData(config)
                val historyNeedReset = state.subscriptionService.isHistoryNeedReset(config)
                state.projectService.applyConfig(config)

                if (needRemoveUsers) {
                    val users = state.userService.inactiveUsers
                    // An empty inactive-user list skips the removal pass across all services.
                    if (users.isNotEmpty()) {
                        state.removeInactiveUsers(users)
                    }
                }

                if (historyNeedReset) {
                    state.subscriptionService.resetHistoryMark()
                }
                // Timers are reset after every applied entry, whether or not users or history were
                // touched.
                state.timerService.resetTimers()
            }
        }
    }
}
