package currency

import app.analytics.events.Event
import org.json.JSONArray
import org.json.JSONObject

/** A purchase paid with real money: the store's order id, the product and its price in currencyCode. */
internal class RealPaymentEvent(
    val sessionId: Long,
    val level: Int,
    val orderId: String,
    val price: Double,
    val productId: String,
    val currencyCode: String,
    val inProgress: List<String>?
) : Event {
    /**
     * Stamped once at creation, so every read of json gives the same timestamp.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val code: String get() = "rp"

    /**
     * Rebuilt on every read; nothing is cached.
     */
    override val json: String
        get() = JSONObject().apply {
            accumulate("code", code)
            accumulate("timestamp", timestamp)
            accumulate("sessionId", sessionId)
            accumulate("level", level)
            accumulate("orderId", orderId)
            accumulate("price", price)
            accumulate("productId", productId)
            accumulate("currencyCode", currencyCode)
            // A null or empty inProgress list leaves the key out.
            if (!inProgress.isNullOrEmpty()) accumulate("inProgress", JSONArray(inProgress))
        }.toString()

    override fun toString(): String = json
}
