/*
 * Configures a Ktor HTTP client in one of two roles, chosen by mode. With mode 0 it installs the
 * content negotiation, retry, timeout, default-request and logging plugins on the client config.
 * The default-request plugin is configured by a second instance of this class with mode 1. That
 * instance adds JSON content headers, plus a User-Agent and an x-bundle-id taken from appInfo, and
 * refuses empty values.
 */
package app.meetings

import meeting.api.MeetingApiClient
import app.callback.ContentTypeException as HttpClientException
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.ContentType
import io.ktor.client.request.header

class HttpClientConfigurator(
    val appInfo: MeetingApiClient,
    val mode: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                val config = o as HttpClientConfig<*>
                config.install(ContentNegotiation, MultiActionLambda(11) as ContentNegotiation.Config.() -> Unit)
                config.install(HttpRequestRetry, MultiActionLambda(12) as HttpRequestRetry.Configuration.() -> Unit)
                config.install(HttpTimeout, MultiActionLambda(13) as HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit)
                // Passes a new instance with mode 1, so the else branch runs on the
                // DefaultRequestBuilder when this plugin is set up.
                config.install(DefaultRequest, HttpClientConfigurator(appInfo, 1))
                config.install(Logging, MultiActionLambda(14) as Logging.Config.() -> Unit)
            }
            else -> {
                val builder = o as DefaultRequest.DefaultRequestBuilder
                builder.header("Content-Type", ContentType.Application.Json)
                builder.header("Accept", "application/json")
                builder.header("Accept-Encoding", "identity")

                val userAgent = appInfo.platform as String
                // An empty platform string stops the setup with an exception before the User-Agent
                // header is set; an empty bundle id below is handled the same way.
                if (userAgent.isEmpty()) {
                    throw HttpClientException("User agent must not be empty", null)
                }
                builder.header("User-Agent", userAgent)

                val bundleId = appInfo.callFactory as String
                if (bundleId.isEmpty()) {
                    throw HttpClientException("Package name must not be empty", null)
                }
                builder.header("x-bundle-id", bundleId)
            }
        }
    }
}
