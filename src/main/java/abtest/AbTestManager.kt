/*
 * Runs the client side of A/B testing: it builds the user's audience, searches for experiments
 * that suit it, pauses event reporting while an offer is pending, and then applies or drops the
 * remote configuration that comes back. Two tasks from taskService set the timing. The config task
 * is launched in init, and the activation task is launched once experiments are found or one is
 * accepted. The listener gets onReceived, onPrepareToChange and onChanged at those steps. Callers
 * run init before start, and refuseExperiments and resetState both clear the marker and parameters
 * and then resume reporting.
 */
package abtest

import app.backend.UserData
import app.device.CallbackLambda
import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.internal.core.IServicesFactory
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.managers.IEventController
import com.eltenix.analytics.internal.services.IAbTestConfigService
import com.eltenix.analytics.internal.services.IPeopleService
import com.eltenix.analytics.internal.services.IProjectService
import com.eltenix.analytics.internal.services.IReportService
import com.eltenix.analytics.internal.services.IUserService
import com.eltenix.analytics.internal.services.abtests.IAbTestRemoteConfigService
import com.eltenix.analytics.internal.services.abtests.IInvolvedExperimentsService
import com.eltenix.analytics.internal.services.abtests.ISuitableExperimentsService
import com.eltenix.analytics.internal.services.abtests.ITaskService
import com.eltenix.analytics.internal.services.abtests.IUserConfigService
import experiment.AudienceState
import experiment.ExperimentMarker
import people.PeopleEvent
import kotlin.math.floor

internal class AbTestManager(
    servicesFactory: IServicesFactory,
    val eventController: IEventController
) {
    /**
     * Every notification goes through a safe call, so with no listener set the notifications are
     * simply skipped.
     */
    var remoteConfigListener: DTDRemoteConfigListener? = null
    /**
     * When true, only findSuitableExperiments and updateAudience return at once; the other methods
     * still act.
     */
    var disabled: Boolean = false

    val abTestConfigService: IAbTestConfigService = servicesFactory.getAbTestConfigService()
    val abTestRemoteConfigService: IAbTestRemoteConfigService =
        servicesFactory.getAbTestRemoteConfigService()
    val involvedExperimentsService: IInvolvedExperimentsService =
        servicesFactory.getInvolvedExperimentsService()
    val suitableExperimentsService: ISuitableExperimentsService =
        servicesFactory.getSuitableExperimentsService()
    val userConfigService: IUserConfigService =
        servicesFactory.getUserConfigService()
    val taskService: ITaskService = servicesFactory.getTaskService()
    val reportService: IReportService = servicesFactory.getReportService()
    val userService: IUserService = servicesFactory.getUserService()
    val projectService: IProjectService = servicesFactory.getProjectService()
    val peopleService: IPeopleService = servicesFactory.getPeopleService()

    /**
     * Runs after the service fields above are set, because Kotlin initializes properties and init
     * blocks in declaration order.
     */
    init { abTestConfigService.attach(this) }

    /**
     * When false, the timeout branches here and in the callbacks do nothing once the activation
     * timeout has passed, so a late offer is neither applied nor refused.
     */
    var offerTimeoutEnabled: Boolean = true

    /**
     * Expired experiments are removed before the audience is built without user data, and only
     * then is the AB config requested.
     */
    fun init() {
        abTestRemoteConfigService.deleteExpiredExperiments()

        updateAudience(null)
        abTestConfigService.receiveABConfig()

        // The config task is launched only when its timeout check is not valid and its hold-up
        // time is positive, so a hold-up of 0 skips it.
        if (!taskService.getConfigTask().isTimeoutValid()
            && taskService.getConfigTask().getHoldUpTime() > 0
        ) {
            taskService.getConfigTask()
                .launchTask(CallbackLambda(target = this, kind = 2))
        }
    }

    fun start() {
        findSuitableExperiments(null)

        eventController.setEventProvider(EventProviderLambda(target = this, kind = 0))
    }

    /**
     * Stops early when the manager is disabled, a marked experiment already exists, reporting is
     * off or nothing suits; the search runs before the reporting check.
     */
    fun findSuitableExperiments(eventObject: EventObject?) {
        if (disabled) return
        if (involvedExperimentsService.isMarkedExperimentFound()) return

        val suitableExperiments = suitableExperimentsService.searchSuitableExperiments(eventObject)
        if (!eventController.isReportSendingEnable() || suitableExperiments.isEmpty()) return

        Logger.info("[A/B-Test Module] Suitable experiment is found!")

        // The triggering event is frozen before reporting stops, and resumeReporting clears it
        // later; a null event (as from start) freezes nothing.
        eventObject?.let { eventController.freezeEvent(it) }

        // Buffered events are flushed first so they go out before sending is stopped and the event
        // provider is removed.
        reportService.sendBufferedEvents()
        eventController.stopReportSending()
        eventController.setEventProvider(null)

        suitableExperimentsService.addSuitableExperiments(suitableExperiments)

        // If the config task is still within its timeout, it is stopped and the listener is told
        // the config was received.
        if (taskService.getConfigTask().isTimeoutValid()) {
            taskService.getConfigTask().stopTask()
            remoteConfigListener?.onReceived(DTDRemoteConfigReceiveResult.Success)
        }

        remoteConfigListener?.onPrepareToChange()

        // Kind 1 makes the activation task run the timeout check in ActivationLambda's second
        // branch.
        taskService.getActivationTask()
            .launchTask(ActivationLambda(target = this, kind = 1))

        abTestConfigService.receiveAbBackendOffers()
    }

    /**
     * Unlike resetState, this also stops the activation task and marks the given experiment ids as
     * processed before clearing the marker and parameters.
     */
    fun refuseExperiments(experiments: List<String>) {
        taskService.getActivationTask().stopTask()
        suitableExperimentsService.markAsProcessed(experiments)
        eventController.setExperimentMarker(null)

        userConfigService.clearRemoteConfigParameters()
        involvedExperimentsService.clearExperimentMarker()

        eventController.setEventProvider(EventProviderLambda(target = this, kind = 1))

        resumeReporting()
    }

    /**
     * Null userData, as passed from init, leaves all copied fields null, and daysSinceCreated is
     * then not set. Days are floored, so an account created 36 hours ago (1.296E8 ms) gets 1.
     */
    fun updateAudience(userData: UserData?) {
        if (disabled) return

        val userLevel = userService.getUserLevel()
        val peopleParameters = peopleService.getParameters(true)
        val peopleEvent = PeopleEvent(userLevel.toLong(), 0L, peopleParameters, null)

        val audienceState = AudienceState(
            projectService.getDeviceResolution().getScreenInches(),
            abTestRemoteConfigService.getUserProperties()?.country,
            projectService.getDeviceConstants().getLanguage(),
            userLevel = userService.getUserLevel(),
            people = peopleEvent
        )

        audienceState.also {
            it.created = userData?.created
            it.isNewUser = userData?.isNewUser
            it.firstVersion = userData?.firstVersion
            it.payingCapacity = userData?.payingCapacity
            it.paymentsCount = userData?.paymentsCount
            it.paymentsSum = userData?.paymentsSum
            it.subscriptionPaymentsCount = userData?.subscriptionPaymentsCount
            it.subscriptionPaymentsSum = userData?.subscriptionPaymentsSum
            it.subscriptionStatus = userData?.subscriptionStatus
            it.channel = userData?.channel
            it.campaign = userData?.campaign

            // isPayer is only ever set to true here; with a null or zero count it keeps whatever
            // AudienceState holds.
            if (it.paymentsCount != null && it.paymentsCount!! > 0)
                it.isPayer = true

            // whole days elapsed, 8.64E7 milliseconds per day
            it.created?.let { created ->
                it.daysSinceCreated =
                    floor((System.currentTimeMillis() - created) / 8.64E7).toLong()
            }
        }
        // Old audience check marks are cleared before the new state is installed.
        suitableExperimentsService.removeAudienceCheckMarks()
        suitableExperimentsService.updateActiveAudienceState(audienceState)
    }

    /**
     * The frozen event is cleared before sending restarts and the buffer is flushed.
     */
    fun resumeReporting() {
        eventController.clearFreezedEvent()

        eventController.startReportSending()
        reportService.sendBufferedEvents()
    }

    /**
     * Reporting stops and the config task ends before the activation task starts with kind 0,
     * which wraps this manager in a ConfigHolder. The config is applied last.
     */
    fun acceptExperiment(marker: ExperimentMarker) {
        eventController.stopReportSending()
        taskService.getConfigTask().stopTask()

        taskService.getActivationTask().launchTask(
            ActivationLambda(
                target = ConfigHolder(this),
                kind = 0
            )
        )

        remoteConfigListener?.onReceived(DTDRemoteConfigReceiveResult.Success)
        remoteConfigListener?.onPrepareToChange()

        applyRemoteConfig(marker)
    }

    fun applyRemoteConfig(marker: ExperimentMarker) {
        // A false result cancels the experiment. It is refused first so the listener sees cleared
        // state with the Failure, whose message carries the marker's idKey.
        if (userConfigService.toRemoteConfigParameters(marker)) {
            remoteConfigListener?.onChanged(DTDRemoteConfigChangeResult.Success)
        } else {
            val error = Exception(
                "[A/B-Test Module] Involved experiment [${marker.idKey}] was cancelled.\n\t" +
                    "Reason: remote configuration intersection error"
            )

            refuseExperiments(listOf(marker.idKey.toString()))
            remoteConfigListener?.onChanged(
                DTDRemoteConfigChangeResult.Failure,
                error
            )
        }
    }

    companion object {
        /**
         * Shared by the callbacks' failure paths; it leaves the activation task and experiment
         * marks untouched.
         */
        fun resetState(instance: AbTestManager) = with(instance) {
            userConfigService.clearRemoteConfigParameters()
            involvedExperimentsService.clearExperimentMarker()

            eventController.setEventProvider(EventProviderLambda(target = this, kind = 1))

            resumeReporting()
        }
    }
}
