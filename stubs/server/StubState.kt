// Stand-in for the app's servers: the stub server's in-memory state, loaded from its data file; not the maker's server.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.SecureRandom
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class User(val id: String, val email: String, val firstName: String, val lastName: String, val phone: String?, val timezone: String) {
    val name get() = "$firstName $lastName".trim()
    fun ref() = mapOf("id" to id, "name" to name)
}

class Contact(val owner: String, val user: User, var modified: Long, var version: Long, var deleted: Long? = null)

class Participant(val userId: String, val start: Long, var end: Long? = null, var peerId: String? = null,
                  var audioMuted: Boolean = false, var videoMuted: Boolean = false, var offer: String? = null)

class Meeting(
    val id: String, var title: String, val host: String, val invitees: MutableList<String>, var scheduledTime: Long,
    var duration: Long, val agenda: String, val type: String, val recording: Boolean,
) {
    var status = "scheduled"
    var startTime: Long? = null
    var endTime: Long? = null
    var version = 0L
    var otp: String? = null
    var layout = "grid"
    val conferenceId get() = "conf_$id"
    val participants = LinkedHashMap<String, Participant>()
    fun isMember(userId: String) = userId == host || userId in invitees
}

class Recording(val id: String, val meetingId: String, val name: String, val host: String, val start: Long,
                val duration: Long, val size: Long, val viewers: List<String>, var version: Long) {
    var pbToken: String? = null
}

class Device(val deviceCode: String, val userCode: String, val expires: Long, val interval: Int) {
    var approvedBy: String? = null
    var denied = false
}

class DirectCall(val id: String, val caller: String, val callee: String, val type: String, val start: Long) {
    var status = "initiated"
    var answered: Long? = null
    var end: Long? = null
    var endedBy: String? = null
    var offer: String? = null
    var answer: String? = null
    val media = mutableMapOf("mic" to "on", "camera" to "on", "screen" to "off")
    val events = mutableListOf<Map<String, Any?>>()
}

/** Everything the server knows; handlers run one at a time on it. */
class StubState(val users: Map<String, User>, val contacts: MutableList<Contact>, val meetings: MutableMap<String, Meeting>,
                val recordings: MutableMap<String, Recording>) {
    lateinit var messaging: Messaging
    val started = System.currentTimeMillis()
    private var clock = 0L
    private val random = SecureRandom()
    val devices = mutableMapOf<String, Device>()
    val accessTokens = mutableMapOf<String, Pair<String, Long>>()
    val refreshTokens = mutableMapOf<String, String>()
    val calls = LinkedHashMap<String, DirectCall>()
    val deletedMeetings = mutableMapOf<String, Long>()
    val analytics = mutableMapOf<String, Int>()
    val uploads = mutableListOf<Pair<String, Int>>()
    /** The data file's client_sync: what the client sync answers for the debug-log flags and the TV app versions. */
    var clientSync = JsonObject()
    val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-server-timer").apply { isDaemon = true } }

    fun nextVersion() = ++clock
    val version get() = clock

    fun randomId(length: Int = 16): String {
        val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
        return (1..length).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    fun userForToken(token: String): User? {
        val (userId, expires) = accessTokens[token] ?: return null
        return if (expires > System.currentTimeMillis()) users[userId] else null
    }

    fun issueAccessToken(userId: String, lifetimeSeconds: Long = 3600): String =
        "at." + randomId(24).also { accessTokens["at.$it"] = userId to System.currentTimeMillis() + lifetimeSeconds * 1000 }

    /** Runs block on this state after delayMs, as the other party of a meeting or call would. */
    fun later(delayMs: Long, block: () -> Unit) {
        scheduler.schedule({ synchronized(this) { block() } }, delayMs, TimeUnit.MILLISECONDS)
    }

    companion object {
        /** Reads the data file (see its description in the README); times in it are minutes from now. */
        fun load(file: File): StubState {
            val root = JsonParser.parseString(file.readText()).asJsonObject
            val now = System.currentTimeMillis()
            val users = root.getAsJsonArray("users").map { it.asJsonObject }.associate {
                it.str("id") to User(it.str("id"), it.str("email"), it.str("first_name"), it.str("last_name"),
                    it.opt("phone"), it.opt("timezone") ?: "UTC")
            }
            val contacts = mutableListOf<Contact>()
            root.getAsJsonObject("contacts").entrySet().forEach { (owner, list) ->
                list.asJsonArray.forEach { contacts += Contact(owner, users.getValue(it.asString), now, 1) }
            }
            val meetings = root.getAsJsonArray("meetings").map { it.asJsonObject }.associateTo(LinkedHashMap()) {
                it.str("id") to Meeting(it.str("id"), it.str("title"), it.str("host"),
                    it.getAsJsonArray("invitees").map { u -> u.asString }.toMutableList(),
                    now + it.get("start_in_minutes").asLong * 60_000, it.get("duration_minutes").asLong * 60_000,
                    it.opt("agenda") ?: "", it.opt("type") ?: "video", it.get("recording")?.asBoolean ?: false)
            }
            val recordings = root.getAsJsonArray("recordings").map { it.asJsonObject }.associateTo(LinkedHashMap()) {
                it.str("id") to Recording(it.str("id"), it.str("meeting"), it.str("name"), it.str("host"),
                    now - it.get("started_minutes_ago").asLong * 60_000, it.get("duration_minutes").asLong * 60_000,
                    it.get("size").asLong, it.getAsJsonArray("viewers").map { u -> u.asString }, 1)
            }
            val state = StubState(users, contacts, meetings, recordings)
            state.clock = 1
            root.getAsJsonObject("client_sync")?.let { state.clientSync = it }
            meetings.values.forEach { it.version = 1 }
            return state
        }

        private fun JsonObject.str(name: String): String = get(name).asString
        private fun JsonObject.opt(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
    }
}
