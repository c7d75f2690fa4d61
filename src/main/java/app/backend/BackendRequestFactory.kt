package app.backend

import com.eltenix.analytics.internal.network.INetwork
import app.network.ContentFactory
import app.network.JsonParser
import org.json.JSONObject

internal class BackendRequestFactory(
    private val network: INetwork,
    private val contentFactory: ContentFactory,
    private val jsonParser: JsonParser,
) : RequestFactory {

    fun getBaseUrl(): String {
        val url = System.getProperty(BASE_URL_PROPERTY, "")
        // The setting points at another backend; without it the fixed host is chosen.
        return if (url.isNotEmpty()) url else "https://statgw.eltenix.com"
    }

    /** POSTs a report envelope; true when the backend took it. */
    fun sendReport(packagesJson: String, headers: Map<String, String>): Boolean =
        network.post("${getBaseUrl()}/reports", contentFactory.create(packagesJson, headers)) != null

    /** The analytics configuration, or null when it could not be had. */
    fun requestConfig(headers: Map<String, String>): JSONObject? =
        jsonParser.parse(network.post("${getBaseUrl()}/config", contentFactory.create("{}", headers)))

    /** The user's backend identifiers, or null when they could not be had. */
    fun requestIdentifiers(headers: Map<String, String>): JSONObject? =
        jsonParser.parse(network.post("${getBaseUrl()}/identifiers", contentFactory.create("{}", headers)))

    companion object {
        /** The system property that points the SDK at another backend (a local stand-in). */
        const val BASE_URL_PROPERTY = "eltenix.backend.url"
    }
}
