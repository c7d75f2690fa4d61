/*
 * Holds the service set of an initialized tracker and the steps that tie them together: starting
 * and stopping sessions, replaying stored currency accruals, sending device info and people
 * updates, changing user level and purging inactive users. All events go through eventsService,
 * and reportService.sendBufferedEvents pushes them after each major step. Session-bound methods
 * read activityService.sessionId and return quietly when it is null. start must run before session
 * events can carry an id; it sets started only when it completes.
 */
package analytics.tracking

import android.content.Context
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.platform.DeviceConstants
import com.eltenix.analytics.internal.platform.DeviceResolution
import com.eltenix.analytics.internal.services.IActivityService
import com.eltenix.analytics.internal.services.IAnalyticsConfigService
import com.eltenix.analytics.internal.services.ICurrencyAccrualService
import com.eltenix.analytics.internal.services.IEventsService
import com.eltenix.analytics.internal.services.ILevelResourceService
import com.eltenix.analytics.internal.services.IPeopleService
import com.eltenix.analytics.internal.services.IProjectService
import com.eltenix.analytics.internal.services.IReportService
import com.eltenix.analytics.internal.services.ISubscriptionService
import com.eltenix.analytics.internal.services.ITimerService
import com.eltenix.analytics.internal.services.IUserService
import com.eltenix.analytics.internal.utils.Services
import com.eltenix.analytics.internal.validator.Validator
import currency.CurrencyAccrualEvent
import events.DeviceInfoEvent
import people.PeopleEvent
import people.PeopleParameter
import progression.Location
import abtest.DispatchLambda
import advertising.AdvertisingId
import analytics.events.SessionStartEvent
import analytics.events.UserEvent
import sort.OrderComparator

internal class TrackerState(servicesFactory: ServicesFactory, context: Context) {
    /**
     * Set to true only at the end of a full start.
     */
    var started = false

    val projectService: IProjectService = servicesFactory.projectService
    val userService: IUserService = servicesFactory.userService
    val activityService: IActivityService = servicesFactory.activityService
    val analyticsConfigService: IAnalyticsConfigService = servicesFactory.analyticsConfigService
    val currencyAccrualService: ICurrencyAccrualService = servicesFactory.currencyAccrualService
    val eventsService: IEventsService = servicesFactory.eventsService
    val reportService: IReportService = servicesFactory.reportService
    val levelResourceService: ILevelResourceService = servicesFactory.levelResourceService
    val timerService: ITimerService = servicesFactory.timerService
    val peopleService: IPeopleService = servicesFactory.peopleService
    val subscriptionService: ISubscriptionService = servicesFactory.subscriptionService
    /**
     * Kept alongside the individual services it supplied.
     */
    val servicesFactory: ServicesFactory

    var callback: ((Int) -> Unit)? = null

    /**
     * Built from the application context, not the passed context, so it does not hold onto a
     * shorter-lived context.
     */
    var services: Services

    init {
        this.servicesFactory = servicesFactory
        services = Services(context.applicationContext)
    }

    // Without a user the event goes to the active user
    fun sendResourceEvent(sessionId: Long, level: Int, createTime: Long?, user: User?) {
        val currencyCount: Long = projectService.numberOfCurrencies
        val earnedResources = currencyAccrualService.getEarnedResources(currencyCount)
        val boughtResources = currencyAccrualService.getBoughtResources(currencyCount)
        val resourceEvent = CurrencyAccrualEvent(level, boughtResources, earnedResources, sessionId)
        if (createTime != null) resourceEvent.createTime = createTime
        if (user != null) {
            eventsService.addEvent(resourceEvent, user)
            currencyAccrualService.removeResources(user)
        } else {
            eventsService.addEvent(resourceEvent)
            currencyAccrualService.removeResourcesForActiveUser()
        }
    }

    fun changeUserLevel(level: Int) {
        val userId = userService.activeUserId
        val currentUserLevel: Int = userService.userLevel
        // When the level really changes, pending accruals and buffers are flushed while userLevel
        // still holds the old value, so a move from 3 to 4 reports accruals under level 3. Setting
        // the same level skips the flush but still writes and logs it.
        if (level != currentUserLevel) {
            flushCurrencyAccrual()
            reportService.sendBufferedEvents()
            levelResourceService.removeResourcesForActiveUser()
            userService.resourceAggregation(false)
        }
        userService.userLevel = level
        Logger.info("Set level [" + level + "] for user [" + (userId ?: "") + "]")
    }

    /**
     * Purges the given users from each of the six services in turn, so no service keeps records
     * for a user the others dropped.
     */
    fun removeInactiveUsers(inactiveUsers: List<User>) {
        Logger.debug(
            "Remove inactive users " + inactiveUsers.map { user: User -> user.userId ?: "" },
            null
        )
        userService.removeInactiveUsersData(inactiveUsers)
        eventsService.removeInactiveUsers(inactiveUsers)
        currencyAccrualService.removeInactiveUsers(inactiveUsers)
        levelResourceService.removeInactiveUsers(inactiveUsers)
        reportService.removeInactiveUsers(inactiveUsers)
        peopleService.removeInactiveUsers(inactiveUsers)
    }

    fun sendPeopleUpdate(hardSend: Boolean) {
        if (!projectService.trackingAvailable) return
        // hardSend bypasses the "nothing changed" check, but never the tracking-availability check
        // above it.
        if (!peopleService.isNeedToSend) if (!hardSend) return

        val sessionId = activityService.sessionId ?: return
        val userLevel = userService.userLevel
        var params: Map<String, PeopleParameter>? = null
        // When a clear is pending, params stays null and the event is sent with no parameters.
        // Otherwise changed keys are consumed first, and an empty result returns without sending.
        if (!peopleService.isNeedToClear) {
            params = peopleService.getParameters(hardSend)
            peopleService.clearChangedKeys()

            if (params.isEmpty()) return
        }

        val peopleEvent = PeopleEvent(userLevel.toLong(), sessionId, params, this.locationList)
        eventsService.addEvent(peopleEvent)

        // The update, cleared and null-value marks are reset only after an event was actually
        // queued.
        peopleService.removeNulls()
        peopleService.unmarkUpdated()
        peopleService.unmarkCleared()
    }

    fun flushCurrencyAccrual() {
        val sessionId = activityService.sessionId ?: return

        // Uses the active user and the current level, with no timestamp override.
        if (currencyAccrualService.isContainsCurrencyAccrual) sendResourceEvent(
            sessionId,
            userService.userLevel,
            null,
            null
        )
    }

    /**
     * Null without a started progression, otherwise a one-element list holding that progression's
     * event name.
     */
    val locationList: List<String>?
        get() {
            val current: Location = userService.location ?: return null

            return listOf<String>(current.eventName)
        }

    fun sendDeviceInfo() {
        // Nothing is sent when "di" is excluded.
        if (Validator.isExcluded("di", null)) return
        val deviceConstants: DeviceConstants = projectService.deviceConstants
        val deviceResolution: DeviceResolution = projectService.deviceResolution
        val advertisingIdResult: AdvertisingIdResult = projectService.advertisingId
        val deviceIdentifiers = projectService.deviceIdentifiers

        val limitAdTracking: Boolean
        val idfa: String?
        if (advertisingIdResult is AdvertisingId) {
            limitAdTracking = advertisingIdResult.isLimitAdTrackingEnabled
            idfa = advertisingIdResult.token
        } else {
            limitAdTracking = true;
            idfa = null
        }

        val deviceEvent = DeviceInfoEvent(
            deviceConstants.deviceVersionKey, deviceConstants.osKey,
            deviceResolution.screenDPI, deviceResolution.screenResolution, deviceResolution.screenInches,
            deviceConstants.manufacturer, deviceConstants.model, deviceConstants.timezoneOffset,
            if (deviceConstants.isRooted) 1 else 0, limitAdTracking, deviceConstants.userAgent,
            deviceConstants.androidId, idfa, deviceIdentifiers.uuid, deviceConstants.odin
        )
        eventsService.addEvent(deviceEvent)
    }

    fun start() {
        // A repeated call is logged but not stopped; start continues and re-sends the same events.
        if (started) Logger.error("The SDK is already running!")

        // Returning here leaves started false, so a later call can retry.
        if (activityService.isActive) {
            Logger.error("Activity cannot be launched before the SDK starts!")
            return
        }

        // Users are processed in OrderComparator's order, so stored accruals are replayed in a fixed order.
        val users: List<User> = userService.getAllUsers().sortedWith(OrderComparator)

        for (user in users) {
            // Users without a session id or without a stored accrual time have nothing to replay
            // and are skipped.
            val sessionId = user.sessionId ?: continue

            val resourceAccrualCreateTime = currencyAccrualService.getLastCreatedTime(user) ?: continue

            sendResourceEvent(sessionId, user.level, resourceAccrualCreateTime, user)
        }
        // Device info and the session start are queued before the forced people update and the
        // flush, so they go out in the same batch.
        sendDeviceInfo()
        startSession()

        if (!Validator.isExcluded("rf", null) && !projectService.isRefererSent)
            // The referrer is requested once per project, only while it is not marked sent and
            // "rf" is not excluded.
            projectService.getReferrerData(DispatchLambda(this, 1))

        sendPeopleUpdate(true)
        reportService.sendBufferedEvents()

        projectService.updateValidator()
        analyticsConfigService.receiveAnalyticsConfig()
        // Backend ids are requested when none are stored, or when the user service always asks for
        // them.
        if (!userService.hasBackendIds() || userService.alwaysNeedRequest()) analyticsConfigService.receiveUserBackendIds()
        started = true
    }

    /**
     * Unforced people update, then flush of everything buffered.
     */
    fun flushEvents() {
        sendPeopleUpdate(false)
        reportService.sendBufferedEvents()
    }

    fun startSession() {
        // The session service starts even if an activity is already running.
        services.startSessionService()

        if (activityService.isActive) return

        if (projectService.trackingAvailable) {
            Logger.debug("Start activity")
            // A session id of the new activity is passed as both leading arguments of
            // SessionStartEvent, and the event is sent immediately.
            if (activityService.startActivity()) {
                val sessionId = activityService.sessionId
                if (sessionId != null) {
                    val level = userService.userLevel
                    val userLocation = this.locationList
                    val activityEvent = SessionStartEvent(
                        sessionId, sessionId, level, userLocation
                    )
                    eventsService.addEvent(activityEvent)
                    reportService.sendBufferedEvents()
                }
            }
            // Timers start whenever tracking is available, even if startActivity returned false.
            timerService.startTimers()
        } else Logger.info("SDK not active!\n\t Tracking status is Disable!")
    }

    fun stopSession() {
        if (activityService.isActive) {
            Logger.debug("Stop activity")
            // Accruals and people changes are flushed while the session is still active, so they
            // carry its id and are sent in the final flush below.
            flushCurrencyAccrual()
            sendPeopleUpdate(false)
            // The id is read before stopActivity, so the end event uses the id of the session
            // being closed.
            val sessionId: Long? = activityService.sessionId
            val duration: Long? = activityService.stopActivity()
            if (sessionId != null && duration != null) {
                // A zero-length session produces no end event but still flushes and stops timers.
                if (duration > 0) {
                    val level = userService.userLevel
                    val userLocation = this.locationList
                    val activityEndEvent = UserEvent(sessionId, level, duration, userLocation)
                    eventsService.addEvent(activityEndEvent)
                } else Logger.debug("The user engagement event was not generated, session length is zero")
            }
            reportService.sendBufferedEvents()
            timerService.stopTimers()
        }
    }
}
