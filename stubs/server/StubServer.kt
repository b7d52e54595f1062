// Stand-in for the app's servers (sign-in, REST APIs, meetings and calls, messaging socket, analytics):
// a small local server for runs and tests on this machine; not the maker's server.
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.logging.Level
import java.util.logging.Logger

/** The one setting: the base URL of the app's servers, here this server's address. */
const val SERVER_SETTING = "belrobex.server"
const val DEFAULT_SERVER_URL = "http://localhost:8787"
const val DATA_SETTING = "belrobex.server.data"

fun serverUrl(): String =
    System.getProperty(SERVER_SETTING) ?: System.getenv("BELROBEX_SERVER") ?: DEFAULT_SERVER_URL

/** Starts the server on the setting's host and port and keeps it running. */
fun main() {
    val url = serverUrl().toHttpUrl()
    val data = File(System.getProperty(DATA_SETTING) ?: "stubs/server/stub-data.json")
    val server = StubServer(StubState.load(data))
    server.start(url.host, url.port)
    println("stub server listening on ${server.baseUrl} (data: $data)")
    Thread.currentThread().join()
}

/** One request as the handlers see it. */
class Call(val request: RecordedRequest, val pathParams: Map<String, String>, val state: StubState) {
    val body: String = request.body.readUtf8()
    val json: JsonObject? = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()

    /** Query parameters, then form fields, then top-level JSON fields. */
    val params: Map<String, String> = buildMap {
        json?.entrySet()?.forEach { (k, v) -> if (v.isJsonPrimitive) put(k, v.asString) }
        if (json == null && body.contains('=') && header("Content-Type")?.contains("urlencoded") != false) putAll(formFields(body))
        request.requestUrl?.let { url -> url.queryParameterNames.forEach { n -> url.queryParameter(n)?.let { put(n, it) } } }
    }

    fun param(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }
    fun path(name: String): String = pathParams.getValue(name)
    fun header(name: String): String? = request.getHeader(name)

    /** The request's own base URL, so links point back at the address the client used. */
    val base: String get() = "http://" + (header("Host") ?: "localhost")

    /** The signed-in user: the access token after the scheme in Authorization. */
    val user: User? get() = header("Authorization")?.trim()?.substringAfterLast(' ')?.let { state.userForToken(it) }

    private fun formFields(text: String) = text.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
}

val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

fun json(body: Any?, code: Int = 200): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(if (body is JsonElement) body.toString() else gson.toJson(body))

fun error(code: Int, error: String, message: String = error): MockResponse =
    json(mapOf("error" to error, "code" to code, "message" to message), code)

fun noContent(): MockResponse = MockResponse().setResponseCode(204)

private class Route(val method: String, template: String, val handler: (Call) -> MockResponse) {
    val names = Regex("\\{(\\w+)}").findAll(template).map { it.groupValues[1] }.toList()
    val pattern = Regex("/?" + template.trimStart('/').replace(Regex("\\{\\w+}"), "([^/]+)"))
}

/** The app's servers on one port: the routes in AppRoutes and RtcRoutes, and the messaging socket. */
class StubServer(val state: StubState) {
    private val server = MockWebServer()
    private val routes = mutableListOf<Route>()
    val messaging = Messaging(state)

    val baseUrl: String get() = server.url("/").toString().trimEnd('/')

    /** Until this time (ms) the server plays a lost network: it closes every connection unanswered and keeps its state. */
    @Volatile
    var offlineUntil = 0L
    private val offline get() = System.currentTimeMillis() < offlineUntil

    init {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        state.messaging = messaging
        appRoutes(this)
        rtcRoutes(this)
        meetingJoinRoutes(this)
        conferenceRoutes(this)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (offline) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else handle(request)
            // Asked as a connection comes in: offline, it is closed at once.
            override fun peek(): MockResponse =
                if (offline) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) else super.peek()
        }
    }

    fun route(method: String, template: String, handler: (Call) -> MockResponse) {
        routes += Route(method, template, handler)
    }

    fun start(host: String, port: Int) = server.start(InetAddress.getByName(host), port)

    fun stop() = server.shutdown()

    private fun handle(request: RecordedRequest): MockResponse {
        if (request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
            return MockResponse().withWebSocketUpgrade(messaging.listener())
        }
        val path = request.requestUrl?.encodedPath ?: return error(400, "bad_request")
        val matches = routes.filter { it.pattern.matches(path) }
        val route = matches.firstOrNull { it.method == request.method } ?: return if (matches.isEmpty())
            error(404, "not_found", "no route for $path") else error(405, "method_not_allowed")
        val values = route.pattern.matchEntire(path)!!.groupValues.drop(1)
        val call = Call(request, route.names.zip(values.map { URLDecoder.decode(it, "UTF-8") }).toMap(), state)
        return try {
            synchronized(state) { route.handler(call) }
        } catch (e: RuntimeException) {
            error(400, "bad_request", e.toString())
        }
    }
}
