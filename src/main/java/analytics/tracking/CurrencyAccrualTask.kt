package analytics.tracking

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

/** Records an accrual for the active user; flushCurrencyAccrual reports the totals later. */
internal class CurrencyAccrualTask(
    private val tracker: EventTracker,
    private val currencyName: String?,
    private val amount: Int,
    private val source: String?,
    private val type: DTDAccrualType) : Function0<Unit> {
    override fun invoke() {
        val state: TrackerState? = tracker.state
        if (state == null) {
            tracker.logNotInitialized("currencyAccrual")
            return
        }

        // The !! below rely on validation rejecting a null currency or source; an excluded
        // currency name records nothing.
        if (!ValidatorRules.validateCurrencyAccrual(currencyName, amount, source) ||
            Validator.isExcluded("ca", currencyName)) return
        state.currencyAccrualService.addAccrual(currencyName!!, amount, source!!, type)
    }
}
