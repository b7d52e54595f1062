package app.portal

import app.net.HttpRequest

/**
 * Sends the analytics SDK's prepared requests to its server, one blocking POST each.
 */
class ZennonixNetwork {
    fun send(request: HttpRequest): PortalResponse = PostRequestJob(request, false).send()
}
