package com.eltenix.analytics.external.analytics

import abtest.AbTestManager
import analytics.tracking.CurrencyAccrualTask
import analytics.tracking.CustomEventTask
import analytics.tracking.EventTracker
import analytics.tracking.TrackerState
import analytics.tracking.FinishProgressionTask
import analytics.tracking.LevelUpTask
import analytics.tracking.RealCurrencyPaymentTask
import analytics.tracking.SdkCallbackTask
import analytics.tracking.StartProgressionTask
import analytics.tracking.VirtualCurrencyPaymentTask
import android.app.Application
import android.content.Context
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.core.logic.lifecycle.SessionLifecycleTracker

/** The analytics SDK's entry point: each call is queued as a task for the tracker. */
object DTDAnalytics {
    /**
     * Internal so EventsRouter can read the tracker; its state stays null until the queued
     * initialize task runs.
     */
    internal val eventTracker = EventTracker()

    /**
     * Builds the services, starts the tracker and then the A/B tests on the queue and follows the
     * app's activities for sessions.
     */
    fun initialize(context: Context) {
        val app = context.applicationContext as Application
        // A second call for the same application (the activity created again) changes nothing.
        if (app === application) return
        application = app
        val factory = ServicesFactory(context)
        val state = TrackerState(factory, context)
        // Running on the single queue means any call made right after initialize is queued behind
        // this task and finds the state set.
        QueueManager.runIncoming {
            eventTracker.state = state
            state.start()
            // The A/B tests start only after the tracker state is set and started.
            AbTestManager(factory, factory.eventController).apply { init(); start() }
        }
        // Registered at once on the caller's thread, not on the queue.
        app.registerActivityLifecycleCallbacks(SessionLifecycleTracker())
    }

    /**
     * The last initialized application, compared by reference.
     */
    private var application: Application? = null

    fun customEvent(eventName: String?, parameters: DTDCustomEventParameters) {
        QueueManager.runIncoming(CustomEventTask(eventTracker, eventName, parameters))
    }

    @JvmOverloads
    fun levelUp(level: Int, balance: Map<String, Long> = emptyMap()) {
        QueueManager.runIncoming(LevelUpTask(eventTracker, level, balance))
    }

    @JvmOverloads
    fun startProgressionEvent(eventName: String?, parameters: DTDStartProgressionEventParameters = DTDStartProgressionEventParameters()) {
        QueueManager.runIncoming(StartProgressionTask(eventTracker, eventName, parameters))
    }

    fun finishProgressionEvent(eventName: String?, parameters: DTDFinishProgressionEventParameters) {
        // FinishProgressionTask takes the parameters before the name, unlike StartProgressionTask.
        QueueManager.runIncoming(FinishProgressionTask(eventTracker, parameters, eventName))
    }

    fun currentBalance(balance: Map<String, Long>) {
        QueueManager.runIncoming(SdkCallbackTask(eventTracker, balance, 2))
    }

    fun currencyAccrual(currencyName: String?, currencyAmount: Int, source: String?, accrualType: DTDAccrualType) {
        QueueManager.runIncoming(CurrencyAccrualTask(eventTracker, currencyName, currencyAmount, source, accrualType))
    }

    fun virtualCurrencyPayment(purchaseId: String?, purchaseType: String?, purchaseAmount: Int, purchasePrice: Int, purchaseCurrency: String?) {
        QueueManager.runIncoming(
            VirtualCurrencyPaymentTask(eventTracker, purchaseId, purchaseType, purchaseAmount, purchasePrice, purchaseCurrency)
        )
    }

    fun realCurrencyPayment(orderId: String?, price: Double, productId: String?, currencyCode: String?) {
        QueueManager.runIncoming(RealCurrencyPaymentTask(eventTracker, orderId, price, productId, currencyCode))
    }
}
