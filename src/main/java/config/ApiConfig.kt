package config

/**
 * What the meetings REST client sends with each request: the user agent and bundle id as default
 * headers, the time that some bodies carry, the client access token, and the session id once the
 * meeting is joined. The two functions are called per request, so later values are sent.
 */
class ApiConfig(
    val userAgent: String,
    val packageName: String,
    val currentTime: () -> Long,
    val clientAccessToken: () -> String?
) {
    var sessionId: String? = null
}
