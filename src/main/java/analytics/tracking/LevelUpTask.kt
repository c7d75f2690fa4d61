/*
 * Records a level-up for the tracker's session. It validates the level and balances, builds a
 * ProgressEvent and attaches the spent, earned and bought resources only when the level is exactly
 * one above the stored user level. It then stores the new level, queues the event, sends the
 * people update and buffered events, and clears the per-level resource tallies.
 */
package analytics.tracking

import app.analytics.events.ProgressEvent
import app.analytics.events.Resources
import base.BaseTask
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class LevelUpTask(
    private val owner: EventTracker,
    private val level: Int,
    private val balances: Map<*, *>,
) : BaseTask(0), Function0<Unit> {

    override fun invoke() {
        val session = owner.state
        if (session == null) {
            owner.logNotInitialized("levelUp")
        } else {
            // The cast is unchecked, so the caller must pass String keys and Number values. A null
            // validation result drops the call without a log from this code.
            val validated = ValidatorRules.validateLevelUp(level, Resources(balances as Map<String, Number>))
            if (!Validator.isExcluded("lu", null) && validated != null) {
                val sid = session.activityService.sessionId
                if (sid != null) {
                    session.flushCurrencyAccrual()
                    val numberOfCurrencies = session.projectService.numberOfCurrencies
                    val event = ProgressEvent(level, sid, validated, session.locationList)
                    // Totals are attached only for a one-step rise. With a stored level of 4,
                    // level 5 gets them and level 7 does not.
                    if (level == session.userService.userLevel + 1) {
                        event.spent = session.levelResourceService.getSpendResources(numberOfCurrencies)
                        event.earned = session.levelResourceService.getEarnedResources(numberOfCurrencies)
                        event.bought = session.levelResourceService.getBoughtResources(numberOfCurrencies)
                    }
                    session.userService.resourceAggregation(true)
                    session.userService.userLevel = level
                    session.eventsService.addEvent(event)
                    session.sendPeopleUpdate(false)
                    session.reportService.sendBufferedEvents()
                    // These run only after the event holds its totals, so the tallies are read
                    // before they are removed.
                    session.levelResourceService.removeResourcesForActiveUser()
                    session.currencyAccrualService.removeResourcesForActiveUser()
                }
            }
        }
    }
}
