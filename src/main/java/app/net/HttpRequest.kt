package app.net

import java.net.URL

/**
 * A prepared HTTP request of the analytics SDK: full URL with its query, headers and body.
 */
class HttpRequest(
    val url: URL,
    val headers: HashMap<String, String?>?,
    val body: String?
)
