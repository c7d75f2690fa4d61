package com.eltenix.analytics.internal.network

import com.eltenix.analytics.internal.logger.Logger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * INetwork over HttpURLConnection: POSTs the content with its Base64 headers.
 */
internal class Network : INetwork {
    override fun post(url: String, content: IRequestContent): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            // Ten seconds each for connect and read, so a stalled backend cannot hold the calling
            // thread indefinitely.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.requestMethod = "POST"
            connection.doOutput = true
            content.getBase64Headers().forEach { (key, value) -> connection.setRequestProperty(key, value) }
            connection.outputStream.use { it.write(content.getContent()) }
            val code = connection.responseCode
            // Any status outside 2xx yields null, the same as a failed connection.
            if (code in 200..299) {
                connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            } else {
                Logger.error("Request to $url failed with code $code")
                null
            }
        } catch (e: IOException) {
            Logger.error("Request to $url failed", e)
            null
        } finally {
            // Runs on every path, including failures.
            connection?.disconnect()
        }
    }
}
