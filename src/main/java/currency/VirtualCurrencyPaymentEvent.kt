package currency

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

/** A purchase of purchaseAmount items of a type, paid with price units of a virtual currency. */
internal class VirtualCurrencyPaymentEvent(
    val sessionId: Long,
    val level: Int,
    val purchaseId: String,
    val purchaseType: String,
    val purchaseAmount: Int,
    val currency: String,
    val price: Int,
    val inProgress: List<String>?
) : Event {
    /**
     * Stamped once at creation, so repeated reads of json agree.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val code: String get() = "vp"

    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            accumulate("sessionId", sessionId)
            accumulate("level", level)
            accumulate("purchaseId", purchaseId)
            accumulate("purchaseType", purchaseType)
            accumulate("purchaseAmount", purchaseAmount)
            // The price is keyed by the currency name, e.g. currency "gold" with price 50 gives
            // {"gold":50}.
            accumulate("purchasePrice", JSONObject().put(currency, price))
            // A null or empty inProgress list leaves the key out.
            if (!inProgress.isNullOrEmpty()) accumulate("inProgress", JSONArray(inProgress))
        }.toString()

    override fun toString(): String = json
}
