/*
 * Runs one of three SDK calls chosen by caseIndex, each reading the tracker's session when it runs
 * and casting payload to the type that case expects. Case 0 answers through a callback whether the
 * transaction history needs restoring. Case 1 records a referrer event from UTM tags at most once
 * per project. Any other index records a social network connection. When the session is null,
 * every case logs the not-initialized message, and case 0 also calls back with false.
 */
package analytics.tracking

import app.analytics.events.ReferrerEvent
import base.BaseTask
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules
import app.payload.SocialNetworkEvent

// caseIndex picks which SDK call this task performs.
class ReferrerTask(
    private val owner: EventTracker,
    private val payload: Any?,
    private val caseIndex: Int,
) : BaseTask(0), Function0<Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val session = owner.state
                val callback = payload as Function1<Boolean, Unit>
                if (session == null) {
                    callback(false)
                    owner.logNotInitialized("isRestoreTransactionHistoryRequired")
                } else {
                    callback.invoke(session.subscriptionService.isNeedRestoreHistory)
                }
            }
            1 -> {
                val session = owner.state
                val utmTags = payload as Map<DTDReferralProperty, String>
                if (session == null) {
                    owner.logNotInitialized("referrer")
                } else {
                    // A null from validation returns before the exclusion check, so invalid tags
                    // send nothing and leave isRefererSent unchanged.
                    val validatedUtmTags = ValidatorRules.validateReferrer(utmTags) ?: return
                    if (!Validator.isExcluded("rf", null)) {
                        // isRefererSent makes the referrer a one-time event. It is set only after
                        // an event is queued with a session id, so a call made while the session
                        // id is null leaves the flag false and a later call can still send.
                        if (session.projectService.isRefererSent) {
                            Logger.info("The referrer has been sent")
                        } else {
                            val sid = session.activityService.sessionId
                            if (sid != null) {
                                // Each UTM field is read by its property, and a tag missing from
                                // the validated map becomes null in the event.
                                val event = ReferrerEvent(
                                    sessionId = sid,
                                    source = validatedUtmTags[DTDReferralProperty.Source],
                                    campaign = validatedUtmTags[DTDReferralProperty.Campaign],
                                    content = validatedUtmTags[DTDReferralProperty.Content],
                                    medium = validatedUtmTags[DTDReferralProperty.Medium],
                                    term = validatedUtmTags[DTDReferralProperty.Term],
                                )
                                session.eventsService.addEvent(event)
                                session.sendPeopleUpdate(false)
                                session.reportService.sendBufferedEvents()
                                session.projectService.isRefererSent = true
                            }
                        }
                    }
                }
            }
            else -> {
                val session = owner.state
                val network = payload as DTDSocialNetwork
                if (session == null) {
                    owner.logNotInitialized("socialNetworkConnect")
                } else {
                    val validated = ValidatorRules.validateSocialNetworkConnect(network) ?: return
                    // The validated network is passed to isExcluded as its second argument, where
                    // the other cases pass null.
                    if (!Validator.isExcluded("sc", validated)) {
                        val sid = session.activityService.sessionId
                        if (sid != null) {
                            val event = SocialNetworkEvent(session.userService.userLevel, sid, validated, session.locationList)
                            session.eventsService.addEvent(event)
                        }
                    }
                }
            }
        }
    }
}
