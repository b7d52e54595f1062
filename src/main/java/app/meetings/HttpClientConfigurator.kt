package app.meetings

import meeting.api.MeetingApiClient
import errors.HttpClientException
import app.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.header

/**
 * Mode 0 configures the client; any other mode fills the default request. Mode 0 installs
 * DefaultRequest with a mode-1 instance, so every request gets the headers below.
 */
class HttpClientConfigurator(
    val appInfo: MeetingApiClient,
    val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                val config = o as HttpClientConfig<*>
                config.install(N8.g_2.d, ClientPluginSetup(11))
                config.install(L8.V_2.c, ClientPluginSetup(12))
                config.install(L8.k0_2.b, ClientPluginSetup(13))
                config.install(DefaultRequest, HttpClientConfigurator(appInfo, 1))
                config.install(O8.z_2.c, ClientPluginSetup(14))
            }
            else -> {
                val builder = o as DefaultRequest.DefaultRequestBuilder
                builder.header("Content-Type", W8.b_2.a)
                builder.header("Accept", "application/json")
                builder.header("Accept-Encoding", "identity")

                val userAgent = appInfo.platform as String
                // An empty value throws while the request is being set up, instead of sending a
                // blank header. The bundle id check below works the same way.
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
