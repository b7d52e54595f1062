/*
 * Sends one HttpRequest as a POST over HttpURLConnection and turns the outcome into a
 * PortalResponse. The reply text, read from the input or error stream, is parsed by
 * PortalResponse. Connection-level failures become statusCode 3 and any other exception becomes
 * statusCode 4. The connection is disconnected in the finally block whichever way send() returns.
 */
package app.portal

import app.net.HttpRequest
import app.stats.ZennonixHelper as StatsHelper
import app.stats.ZennonixInstance as StatsInstance
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

internal class PostRequestJob(
    private val request: HttpRequest,
    private val useShortTimeout: Boolean
) {

    fun send(): PortalResponse {
        val requestBody = request.body
        val headers = request.headers
        val url = request.url
        var urlConnection: HttpURLConnection? = null
        try {
            return try {
                url.toString()
                StatsInstance.instances
                StatsHelper.loadArchiveStatus()
                StatsHelper.loadArchiveStatus()
                headers?.forEach {
                    it.key.toString()
                    it.value.toString()
                    StatsInstance.instances
                    StatsHelper.loadArchiveStatus()
                }
                requestBody?.let {
                    StatsInstance.instances
                    StatsHelper.loadArchiveStatus()
                    StatsHelper.loadArchiveStatus()
                }

                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                // Both timeouts are in milliseconds: 500 each with useShortTimeout, otherwise
                // 10000 each.
                if (useShortTimeout) {
                    urlConnection.readTimeout = 500
                    urlConnection.connectTimeout = 500
                } else {
                    urlConnection.readTimeout = 10 * 1000
                    urlConnection.connectTimeout = 10 * 1000
                }
                headers?.forEach {
                    urlConnection.setRequestProperty(it.key, it.value)
                }
                // Getting the output stream opens the connection, so the later connect() call is
                // ignored when a body exists; without a body, connect() is what opens it.
                requestBody?.let {
                    urlConnection.doOutput = true
                    urlConnection.outputStream.bufferedWriter(Charsets.UTF_8).use {
                        it.write(requestBody)
                    }
                }
                urlConnection.connect()
                val code = urlConnection.responseCode
                // Any 2xx code reads inputStream. Any other code reads errorStream, and
                // PortalResponse still parses that text for a failure result.
                val content = (if (code in 200..299) {
                    urlConnection.inputStream
                } else {
                    // errorStream can be null when the server sent no error body; readBytes then
                    // throws, and the catch below returns statusCode 4.
                    urlConnection.errorStream
                }).readBytes().toString(Charsets.UTF_8)
                StatsInstance.instances
                StatsHelper.loadArchiveStatus()
                StatsHelper.loadArchiveStatus()
                // The HTTP code only picks the stream to read; success and statusCode come solely
                // from the parsed body text.
                PortalResponse(content)
            } catch (e: Exception) {
                StatsInstance.instances
                StatsHelper.loadArchiveStatus()
                when (e) {
                    is SSLHandshakeException,
                    is UnknownHostException,
                    is SocketTimeoutException,
                    is ConnectException -> {
                        urlConnection?.disconnect()
                        // PortalResponse(null) already sets statusCode 4 in its constructor, and
                        // apply then overwrites it with 3 for these network failures.
                        return PortalResponse(null).apply {
                            success = false
                            // network error
                            statusCode = 3
                        }
                    }
                    else -> {
                        StatsHelper.loadArchiveStatus()
                        return PortalResponse(null).apply {
                            success = false
                            // job error
                            statusCode = 4
                        }
                    }
                }
            }
        } finally {
            // This runs on every exit, including the returns inside the catch, so a connection
            // opened before a failure is always disconnected.
            urlConnection?.disconnect()
        }
    }
}
