package analytics.tracking

import com.eltenix.analytics.internal.services.ILevelResourceService
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules
import currency.VirtualCurrencyPaymentEvent

/** Reports a purchase paid with virtual currency and counts the price as spent on the level. */
internal class VirtualCurrencyPaymentTask(
    private val tracker: EventTracker,
    private val purchaseId: String?,
    private val purchaseType: String?,
    private val purchaseAmount: Int,
    private val purchasePrice: Int,
    private val purchaseCurrency: String?) : Function0<Unit> {
    override fun invoke() {
        val state: TrackerState? = tracker.state
        if (state == null) {
            tracker.logNotInitialized("virtualCurrencyPayment")
            return
        }

        // The !! below rely on validation rejecting null id, type and currency; exclusion is
        // checked by purchase id.
        if (!ValidatorRules.validateVirtualCurrencyPayment(purchaseId, purchaseType, purchaseAmount, purchasePrice, purchaseCurrency) ||
            Validator.isExcluded("vp", purchaseId)) return
        // Without an open session the purchase is neither reported nor counted as spent.
        val sessionId = state.activityService.sessionId ?: return

        state.eventsService.addEvent(
            VirtualCurrencyPaymentEvent(
                sessionId, state.userService.userLevel, purchaseId!!, purchaseType!!, purchaseAmount,
                purchaseCurrency!!, purchasePrice, state.locationList
            )
        )
        // Counted as spent only after the event is added; e.g. a price of 50 records 50 under
        // SPENT for that currency.
        state.levelResourceService.addResource(ILevelResourceService.SPENT, purchaseCurrency, purchasePrice.toLong())
    }
}
