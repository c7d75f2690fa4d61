package com.eltenix.analytics.internal.core

import android.content.Context
import app.database.DatabaseHelper
import com.eltenix.analytics.internal.managers.EventController
import com.eltenix.analytics.internal.services.AbTestConfigService
import com.eltenix.analytics.internal.services.ActivityService
import com.eltenix.analytics.internal.services.AnalyticsConfigService
import com.eltenix.analytics.internal.services.CurrencyAccrualService
import com.eltenix.analytics.internal.services.EventsService
import com.eltenix.analytics.internal.services.IAbTestConfigService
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
import com.eltenix.analytics.internal.services.LevelResourceService
import com.eltenix.analytics.internal.services.PeopleService
import com.eltenix.analytics.internal.services.ProjectService
import com.eltenix.analytics.internal.services.ReportService
import com.eltenix.analytics.internal.services.SubscriptionService
import com.eltenix.analytics.internal.services.TimerService
import com.eltenix.analytics.internal.services.UserService
import com.eltenix.analytics.internal.services.abtests.AbTestRemoteConfigService
import com.eltenix.analytics.internal.services.abtests.IAbTestRemoteConfigService
import com.eltenix.analytics.internal.services.abtests.IInvolvedExperimentsService
import com.eltenix.analytics.internal.services.abtests.ISuitableExperimentsService
import com.eltenix.analytics.internal.services.abtests.ITaskService
import com.eltenix.analytics.internal.services.abtests.IUserConfigService
import com.eltenix.analytics.internal.services.abtests.InvolvedExperimentsService
import com.eltenix.analytics.internal.services.abtests.SuitableExperimentsService
import com.eltenix.analytics.internal.services.abtests.TaskService
import com.eltenix.analytics.internal.services.abtests.UserConfigService

/**
 * Builds the SDK's services over one database; each is made on first use and shared, so services
 * may reach each other through this factory.
 */
internal class ServicesFactory(context: Context) : IServicesFactory {
    /**
     * Keeps the application context, so holding the factory does not pin an activity.
     */
    val context: Context = context.applicationContext

    /**
     * One database for every service, built with the factory rather than on first use.
     */
    val database = DatabaseHelper(this.context)

    /** The event flow that the A/B-test manager watches and holds. */
    val eventController = EventController()

    /**
     * Kotlin's default lazy is synchronized, so each service is built once even when first read
     * from two threads. Services reach each other through this factory; if two read each other in
     * their constructors, the lazy initializers recurse until the stack overflows.
     */
    private val project by lazy { ProjectService(this) }
    private val user by lazy { UserService(this) }
    private val report by lazy { ReportService(this) }
    private val people by lazy { PeopleService(this) }
    private val abTestConfig by lazy { AbTestConfigService(this) }
    private val abTestRemoteConfig by lazy { AbTestRemoteConfigService(this) }
    private val involvedExperiments by lazy { InvolvedExperimentsService(this) }
    private val suitableExperiments by lazy { SuitableExperimentsService(this) }
    private val userConfig by lazy { UserConfigService(this) }
    private val task by lazy { TaskService(this) }

    /**
     * Read directly by Kotlin callers; the private ones are reached only through the
     * IServicesFactory getters.
     */
    val activityService: IActivityService by lazy { ActivityService(this) }
    val analyticsConfigService: IAnalyticsConfigService by lazy { AnalyticsConfigService(this) }
    val currencyAccrualService: ICurrencyAccrualService by lazy { CurrencyAccrualService(this) }
    val eventsService: IEventsService by lazy { EventsService(this) }
    val levelResourceService: ILevelResourceService by lazy { LevelResourceService(this) }
    val timerService: ITimerService by lazy { TimerService(this) }
    val subscriptionService: ISubscriptionService by lazy { SubscriptionService(this) }

    /**
     * Each getter returns the lazy-held instance, so repeated calls share one service.
     */
    override fun getProjectService(): IProjectService = project
    override fun getUserService(): IUserService = user
    override fun getReportService(): IReportService = report
    override fun getPeopleService(): IPeopleService = people
    override fun getAbTestConfigService(): IAbTestConfigService = abTestConfig
    override fun getAbTestRemoteConfigService(): IAbTestRemoteConfigService = abTestRemoteConfig
    override fun getInvolvedExperimentsService(): IInvolvedExperimentsService = involvedExperiments
    override fun getSuitableExperimentsService(): ISuitableExperimentsService = suitableExperiments
    override fun getUserConfigService(): IUserConfigService = userConfig
    override fun getTaskService(): ITaskService = task
}
