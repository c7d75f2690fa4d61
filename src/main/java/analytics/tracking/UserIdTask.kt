/*
 * Runs one of three SDK calls chosen by caseIndex. Cases 0 and 1 return the active user id or the
 * device identifier through a String callback, and any other index switches the active user id.
 * Without a session, the callbacks get an empty string, and every case logs the not-initialized
 * message. Switching rejects an unchanged id, an id equal to the device identifier, or an empty id
 * while the default user is active. Otherwise it activates the new user, restarting the session
 * when a counted non-default user is replaced, and may request backend ids.
 */
package analytics.tracking

import base.BaseTask
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.validator.ValidatorRules

// caseIndex picks which SDK call this task performs.
class UserIdTask(
    private val owner: EventTracker,
    private val payload: Any?,
    private val caseIndex: Int,
) : BaseTask(0), Function0<Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val session = owner.state
                val callback = payload as Function1<String, Unit>
                if (session == null) {
                    callback("")
                    owner.logNotInitialized("getUserId")
                } else {
                    callback.invoke(session.userService.activeUserId ?: "")
                }
            }
            1 -> {
                val session = owner.state
                val callback = payload as Function1<String, Unit>
                if (session == null) {
                    callback("")
                    owner.logNotInitialized("getDeviceId")
                } else {
                    callback.invoke(session.projectService.deviceIdentifiers.deviceIdentifier)
                }
            }
            else -> {
                val session = owner.state
                val parameter = payload as String
                if (session == null) {
                    owner.logNotInitialized("SetUserId")
                } else {
                    // An invalid id cancels the call with a notification. A missing current user
                    // id below returns silently with nothing changed.
                    val validated = ValidatorRules.validateUserId("SetUserId", parameter) ?: run {
                        ValidatorRules.notifyThatMethodExecutionWasCanceled("SetUserId")
                        return
                    }
                    val oldUserId = session.userService.activeUserId ?: return
                    if (oldUserId == validated) {
                        Logger.warning("The current userId is equal to the new userId [$validated]!", null)
                    } else if (validated == session.projectService.deviceIdentifiers.deviceIdentifier) {
                        Logger.warning("The userId matches the deviceId [$validated]!\n\tSetting up a userId is not possible", null)
                    } else if (session.userService.isDefaultUser && validated == "") {
                        Logger.warning("The current user is already a default user", null)
                    } else {
                        // Both checks read isDefaultUser before activateUser changes it. Replacing
                        // a non-default user while counting is on resets the balance mark and
                        // takes the full restart path. A default user, or counting turned off,
                        // only activates the new id.
                        if (!session.userService.isDefaultUser && session.projectService.isUserCounting) {
                            session.userService.changeCurBalanceSentMark(false)
                        }
                        if (session.userService.isDefaultUser || !session.projectService.isUserCounting) {
                            session.userService.activateUser(validated)
                        } else {
                            // Accrual is flushed and the old session stopped before activation, so
                            // pending accrual goes out under the old user. The new session starts
                            // only after location is cleared and device info is sent.
                            session.flushCurrencyAccrual()
                            session.stopSession()
                            session.userService.activateUser(validated)
                            session.userService.clearLocation(true)
                            session.sendDeviceInfo()
                            session.startSession()
                            session.reportService.sendBufferedEvents()
                        }
                        Logger.info("The userId [$oldUserId] changed to [${session.userService.activeUserId ?: ""}]!", null)
                        if (session.userService.isDefaultUser) {
                            Logger.debug("Default user activated!")
                        }
                        // Backend ids are requested unless they already exist or tracking is
                        // unavailable, and alwaysNeedRequest forces the request in either case.
                        if ((session.userService.hasBackendIds() || !session.projectService.trackingAvailable) && !session.userService.alwaysNeedRequest()) {
                            return
                        }
                        session.analyticsConfigService.receiveUserBackendIds()
                    }
                }
            }
        }
    }
}
