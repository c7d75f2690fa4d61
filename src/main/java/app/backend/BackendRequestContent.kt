/*
 * Wraps a request body string and a header map as network request content, sending the body as
 * UTF-8 bytes. Both header methods start from a JSON content type and then copy the given headers
 * over it, so a caller's own Content-type entry replaces it. The Base64 variant also encodes the
 * values of four identifier headers and passes every other header through unchanged.
 */
package app.backend

import android.util.Base64
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.network.IRequestContent
import java.io.UnsupportedEncodingException

internal class BackendRequestContent(
    private val input: String, private val headers: Map<String, String>
) : IRequestContent {

    /**
     * Only these exact, case-sensitive header names get encoded.
     */
    private val base64Keys = mutableListOf("DeviceId", "PreviousDeviceId", "UserId", "PreviousUserId")

    override fun getContent(): ByteArray {
        return input.toByteArray(Charsets.UTF_8)
    }

    override fun isEmpty(): Boolean = input.isEmpty()

    override fun getHeader(): MutableMap<String, String> {
        val container = mutableMapOf<String, String>()
        container["Content-type"] = "application/json"
        container.putAll(headers)
        return container
    }

    override fun getBase64Headers(): Map<String, String> {
        val result = mutableMapOf<String, String>()

        result["Content-type"] = "application/json"
        headers.forEach {
            var base64Value: String? = null
            if (base64Keys.contains(it.key)) {
                try {
                    // DEFAULT flags break long output into lines, so newlines are removed to keep
                    // the value on one header line.
                    base64Value = Base64.encodeToString(
                        it.value.toByteArray(Charsets.UTF_8), Base64.DEFAULT
                    ).replace("\n", "")
                } catch (e: UnsupportedEncodingException) {
                    Logger.error("", e)
                }

                // If encoding produced nothing, the raw value is sent instead, so the header is
                // never dropped.
                base64Value?.run {
                    result[it.key] = this
                } ?: run {
                    Logger.error("Can't encode header to base64 string [${it.value}]")
                    result[it.key] = it.value
                }
            } else {
                result[it.key] = it.value
            }
        }
        return result
    }
}
