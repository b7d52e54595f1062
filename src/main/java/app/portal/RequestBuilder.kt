/*
 * Accumulates a resource path, header and query maps, and a body. build() then appends the encoded
 * query string and prefixes the configured base URL to produce an HttpRequest.
 */
package app.portal

import app.net.HttpRequest
import app.core.Init
import app.stats.ZennonixUtils
import java.net.URL
import java.net.URLEncoder

internal data class RequestBuilder(
    var url: String // Resource path
) {
    var headers: HashMap<String, String?>? = null
    var queryParams: HashMap<String, String?>? = null
    var body: String? = null

    fun build(): HttpRequest {
        // build() appends to url itself, so the query string stays part of url, equals and
        // hashCode afterward; an empty but non-null map still adds a lone ?.
        queryParams?.let {
            url += "?"
            // HashMap iteration order is unspecified, so parameter order can vary. Keys go in raw
            // while values go through URLEncoder, so a b&c becomes a+b%26c.
            it.entries.forEachIndexed { index, entry ->
                url += "${entry.key}=${URLEncoder.encode(entry.value)}"
                if (index != it.size - 1) {
                    url += "&"
                }
            }
        }

        // Kept ahead of the read of ZennonixUtils.config().baseUrl below.
        Init.ensureInitialized()
        return HttpRequest(
            URL(
                ZennonixUtils.config().baseUrl + url), headers, body)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestBuilder) return false
        return url == other.url &&
            headers == other.headers &&
            queryParams == other.queryParams &&
            body == other.body
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = result * 31 + (headers?.hashCode() ?: 0)
        result = result * 31 + (queryParams?.hashCode() ?: 0)
        result = result * 31 + (body?.hashCode() ?: 0)
        // Trailing slot for the always-empty multipart part
        return result * 31
    }

    override fun toString(): String =
        "Builder(url=$url, headers=$headers, queryParams=$queryParams, body=$body, multipart=null)"
}
