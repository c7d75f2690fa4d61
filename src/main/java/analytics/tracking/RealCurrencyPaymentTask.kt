package analytics.tracking

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules
import currency.RealPaymentEvent

/**
 * Reports a real-money payment for the active user and flushes it at once.
 */
internal class RealCurrencyPaymentTask(
    private val tracker: EventTracker,
    private val orderId: String?,
    private val price: Double,
    private val productId: String?,
    private val currencyCode: String?) : Function0<Unit> {
    override fun invoke() {
        val state: TrackerState? = tracker.state
        if (state == null) {
            tracker.logNotInitialized("realCurrencyPayment")
            return
        }

        // The !! below rely on validation rejecting null order, product and currency values.
        if (!ValidatorRules.validateRealCurrencyPayment(orderId, price, productId, currencyCode) ||
            Validator.isExcluded("rp", productId)) return
        // Without an open session the payment is dropped, not kept for later.
        val sessionId = state.activityService.sessionId ?: return

        state.eventsService.addEvent(
            RealPaymentEvent(sessionId, state.userService.userLevel, orderId!!, price, productId!!, currencyCode!!, state.locationList)
        )
        // A payment is reported at once, with any people changes.
        state.flushEvents()
    }
}
