// Stand-in for the maker's messaging (WMS) server: the socket side of the stand-in client in stubs/connection
// (same JSON frames); not the maker's server.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.ConcurrentHashMap

class Session(val socket: WebSocket) {
    @Volatile var userId: String? = null
    var key: String? = null
    var sid: String? = null
    /** How the session's token was checked: "pex" for a meeting's session token. */
    var auth: String? = null
}

class Messaging(private val state: StubState) {
    private val sessions = ConcurrentHashMap<WebSocket, Session>()

    fun listener(): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sessions[webSocket] = Session(webSocket)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val session = sessions[webSocket] ?: return
            val frame = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            synchronized(state) { receive(session, frame) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sessions.remove(webSocket)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sessions.remove(webSocket)
        }
    }

    /** Closes every socket as a server going away does. */
    fun dropAll() = sessions.keys.forEach { it.close(1001, "going away") }

    /** Users with a registered connection. */
    fun connectedUsers(): Set<String> = sessions.values.mapNotNull { it.userId }.toSet()

    /** Pushes a typed message to every registered connection of userId; returns how many got it. */
    fun push(userId: String, type: Int, message: Any?): Int = send(userId, mapOf("type" to "msg", "mtype" to type, "msg" to message))

    fun pushCustom(userId: String, message: Any?): Int = send(userId, mapOf("type" to "custom", "msg" to message))

    /** Pushes a typed message to userId's meeting sockets only (those registered with a session token). */
    fun pushMeeting(userId: String, type: Int, message: Any?): Int {
        val text = gson.toJson(mapOf("type" to "msg", "mtype" to type, "msg" to message))
        return sessions.values.filter { it.userId == userId && it.auth == "pex" }.count { it.socket.send(text) }
    }

    private fun send(userId: String, frame: Map<String, Any?>): Int {
        val text = gson.toJson(frame)
        return sessions.values.filter { it.userId == userId }.count { it.socket.send(text) }
    }

    private fun receive(session: Session, frame: JsonObject) {
        when {
            frame.has("i") -> request(session, frame)
            frame.get("type")?.asString == "register" -> register(session, frame)
            frame.get("type")?.asString == "token" -> {
                val user = frame.get("token")?.asString?.let { state.userForToken(it) }
                if (user == null || user.id != session.userId) reply(session, "error", "code" to "token_expired", "message" to "token refused")
            }
        }
    }

    /** Checks the credential: an access token (any auth kind), or a meeting's key for "rtcp" and session tokens. */
    private fun register(session: Session, frame: JsonObject) {
        val token = frame.get("token")?.takeIf { !it.isJsonNull }?.asString
        val claimed = frame.get("uid")?.takeIf { !it.isJsonNull }?.asString
        val user = token?.let { state.userForToken(it) }?.id
            ?: state.meetings.values.firstOrNull { token != null && it.otp == token }?.let { m -> claimed?.takeIf { m.isMember(it) } }
        if (user == null) {
            reply(session, "error", "code" to "token_expired", "message" to "unknown or expired token")
            return
        }
        // A meeting's session registers under the member's display name (the meetings SDK hands that on).
        if (claimed != null && claimed != user && (claimed in state.users || claimed != state.users[user]?.name)) {
            reply(session, "error", "code" to "unauthorized", "message" to "token is not $claimed's")
            session.socket.close(4001, "unauthorized")
            return
        }
        session.userId = user
        session.key = frame.get("key")?.asString
        session.auth = frame.get("auth")?.asString
        session.sid = state.randomId()
        reply(session, "connected", "uid" to user, "cid" to "c_" + state.randomId(8), "sid" to session.sid,
            "version" to "1", "info" to mapOf("t" to System.currentTimeMillis().toString()))
    }

    /** A request from the app: "teg@RT:<key>" relays its params to the users its data names. */
    private fun request(session: Session, frame: JsonObject) {
        val id = frame.get("i").asString
        val from = session.userId ?: return replyTo(session, id, -1, error = mapOf("c" to 401, "m" to "not registered"))
        val operation = frame.get("o")?.asString.orEmpty()
        if (!operation.startsWith("teg@")) return replyTo(session, id, -1, error = mapOf("c" to 404, "m" to "unknown operation $operation"))
        val data = frame.get("d")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val recipients = listOf("to", "users", "uids").flatMap { name ->
            val value = data.get(name) ?: return@flatMap emptyList()
            if (value.isJsonArray) value.asJsonArray.map { it.asString } else value.asString.split(',').map { it.trim() }
        }.filter { it.isNotEmpty() && it != from }.distinct()
        val message = mapOf("key" to operation.substringAfter(':'), "from" to from,
            "params" to frame.get("c"), "data" to data)
        val type = frame.get("t")?.asInt ?: 1
        val delivered = recipients.sumOf { push(it, type, message) }
        replyTo(session, id, 4, result = mapOf("recipients" to recipients.size, "delivered" to delivered))
    }

    private fun reply(session: Session, type: String, vararg fields: Pair<String, Any?>) {
        session.socket.send(gson.toJson(mapOf("type" to type) + fields))
    }

    private fun replyTo(session: Session, id: String, status: Int, result: Any? = null, error: Any? = null) {
        session.socket.send(gson.toJson(mapOf("eid" to id, "rs" to status, "res" to result, "err" to error).filterValues { it != null }))
    }
}
