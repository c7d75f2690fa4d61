package currency

import app.analytics.events.Event
import app.analytics.events.Resources
import app.analytics.events.putResourcesIfNotEmpty
import org.json.JSONObject

/** Currency earned and bought since the last report, per source. */
internal class CurrencyAccrualEvent(
    val level: Int,
    val bought: Map<String, Resources>?,
    val earned: Map<String, Resources>?,
    val sessionId: Long
) : Event {
    /**
     * Stamped at creation, not when json is read. It is a var, so a caller can restamp it.
     */
    var createTime: Long = System.currentTimeMillis()

    override val code: String get() = "ca"

    override val json: String
        get() = JSONObject().apply {
            // On a fresh object accumulate acts as put; only a repeated key would turn into an
            // array.
            accumulate("code", code)
            accumulate("timestamp", createTime)
            accumulate("sessionId", sessionId)
            accumulate("level", level)
            putSources("bought", bought, this)
            putSources("earned", earned, this)
        }.toString()

    override fun toString(): String = json

    /**
     * The bought or earned object is added only when a source was put, so a null or empty map
     * leaves the key out.
     */
    private fun putSources(name: String, sources: Map<String, Resources>?, parent: JSONObject) {
        val obj = JSONObject()
        sources?.forEach { (source, resources) -> putResourcesIfNotEmpty(source, resources, obj) }
        if (obj.length() > 0) parent.put(name, obj)
    }
}
