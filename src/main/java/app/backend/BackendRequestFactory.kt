package app.backend

import com.eltenix.analytics.internal.network.INetwork
import app.network.ContentFactory
import app.network.JsonParser

internal class BackendRequestFactory(
    private val network: INetwork,
    private val contentFactory: ContentFactory,
    private val jsonParser: JsonParser,
) : RequestFactory {

    fun getBaseUrl(): String {
        var url =""
        // The url is always empty at this check, so the fixed host is always chosen.
        url = if (url.isNotEmpty()) "" else "https://statgw.eltenix.com"
        // This condition is always false, so the url is never extended.
        if ("".length > 0) url += ""
        return url
    }
}
