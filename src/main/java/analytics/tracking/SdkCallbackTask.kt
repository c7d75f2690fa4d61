/*
 * Runs one of three SDK calls chosen by caseIndex. Cases 0 and 1 hand the SDK version or the
 * account id from projectService to a String callback, and any other index records a
 * CurrentBalance event. Without a session, the callback cases answer with an empty string, and
 * every case logs the not-initialized message. The balance event is guarded by the user service's
 * balance-sent mark, so it is queued at most once while the mark stays set.
 */
package analytics.tracking

import app.analytics.events.CurrentBalanceEvent
import app.analytics.events.Resources
import base.BaseTask
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

// caseIndex picks which SDK call this task performs.
class SdkCallbackTask(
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
                    owner.logNotInitialized("getSDKVersion")
                } else {
                    callback.invoke(session.projectService.sdkVersion)
                }
            }
            1 -> {
                val session = owner.state
                val callback = payload as Function1<String, Unit>
                if (session == null) {
                    callback("")
                    owner.logNotInitialized("getObfuscatedAccountId")
                } else {
                    callback.invoke(session.projectService.obfuscatedAccountId)
                }
            }
            else -> {
                val session = owner.state
                val parameter = payload as Map<*, *>
                if (session == null) {
                    owner.logNotInitialized("currentBalance")
                } else {
                    // Values are cast unchecked to Number. A null validation result or an
                    // exclusion skips the event without a log from this code.
                    var validated = ValidatorRules.validateCurrentBalance(Resources(parameter as Map<String, Number>))
                    if (!Validator.isExcluded("cb", null) && validated != null) {
                        val sid = session.activityService.sessionId
                        if (sid != null) {
                            // The mark is set right after queuing. UserIdTask clears it when it
                            // replaces a non-default user while user counting is on, which lets
                            // the next user send its own balance.
                            if (session.userService.isBalanceSentForActiveUser) {
                                Logger.warning("The CurrentBalance event is already sent, in this game session", null)
                            } else {
                                val event = CurrentBalanceEvent(sid, validated, session.userService.userLevel)
                                session.eventsService.addEvent(event)
                                session.userService.changeCurBalanceSentMark(true)
                            }
                        }
                    }
                }
            }
        }
    }
}
