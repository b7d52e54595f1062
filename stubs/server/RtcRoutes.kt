// Stand-in for the app's servers: the meetings REST API (_wmsrtc), the direct-call API (playing the other
// party of a call from the SDP it receives) and the analytics SDK's endpoints; not the maker's server.
package server

import java.security.MessageDigest

/** Call signalling reaches the app as type 5000 with action, data and msguid. */
const val CALL_PUSH = 5000

/** An answer to an SDP offer: same media sections, this side's ICE credentials and DTLS role, no candidates. */
fun answerFor(offer: String, s: StubState): String {
    val ufrag = s.randomId(8)
    val pwd = s.randomId(24)
    val lines = offer.split("\r\n", "\n").filter { it.isNotBlank() && !it.startsWith("a=candidate") && it != "a=end-of-candidates" }
    return lines.joinToString("\r\n", postfix = "\r\n") { line ->
        when {
            line.startsWith("o=") -> "o=- ${System.currentTimeMillis()} 2 IN IP4 127.0.0.1"
            line.startsWith("a=ice-ufrag:") -> "a=ice-ufrag:$ufrag"
            line.startsWith("a=ice-pwd:") -> "a=ice-pwd:$pwd"
            line.startsWith("a=fingerprint:") -> "a=fingerprint:sha-256 " + fingerprint(pwd)
            line == "a=setup:actpass" || line == "a=setup:passive" -> "a=setup:active"
            line == "a=sendonly" -> "a=recvonly"
            line == "a=recvonly" -> "a=sendonly"
            else -> line
        }
    }
}

/** An offer from this side for a call it places: one audio section, and video for video calls. */
fun offerFor(type: String, s: StubState): String {
    val ufrag = s.randomId(8)
    val pwd = s.randomId(24)
    val mids = if (type == "video") "0 1" else "0"
    fun section(kind: String, mid: Int, codec: String) = listOf("m=$kind 9 UDP/TLS/RTP/SAVPF ${codec.substringBefore(' ')}",
        "c=IN IP4 0.0.0.0", "a=ice-ufrag:$ufrag", "a=ice-pwd:$pwd", "a=fingerprint:sha-256 " + fingerprint(pwd),
        "a=setup:actpass", "a=mid:$mid", "a=sendrecv", "a=rtcp-mux", "a=rtpmap:$codec")
    val lines = listOf("v=0", "o=- ${System.currentTimeMillis()} 2 IN IP4 127.0.0.1", "s=-", "t=0 0", "a=group:BUNDLE $mids") +
        section("audio", 0, "111 opus/48000/2") + (if (type == "video") section("video", 1, "96 VP8/90000") else emptyList())
    return lines.joinToString("\r\n", postfix = "\r\n")
}

/**
 * The fingerprint here is a SHA-256 hash of the ICE password, which both answerFor and offerFor
 * pass in. A real WebRTC endpoint's a=fingerprint is the hash of its DTLS certificate. This stub
 * has no certificate behind the value it gives.
 */
private fun fingerprint(seed: String) =
    MessageDigest.getInstance("SHA-256").digest(seed.toByteArray()).joinToString(":") { "%02X".format(it) }

/** The SDP in a request body: a bare "sdp", or a description {"type","sdp"} under common names. */
private fun sdpOf(call: Call): String? {
    val json = call.json ?: return call.body.takeIf { it.startsWith("v=") }
    json.get("sdp")?.takeIf { it.isJsonPrimitive }?.let { return it.asString }
    for (name in listOf("offer_description", "answer_description", "description", "offer", "answer")) {
        val value = json.get(name) ?: continue
        val description = if (value.isJsonPrimitive) runCatching { com.google.gson.JsonParser.parseString(value.asString) }.getOrNull() else value
        description?.takeIf { it.isJsonObject }?.asJsonObject?.get("sdp")?.let { return it.asString }
        if (value.isJsonPrimitive && value.asString.startsWith("v=")) return value.asString
    }
    return null
}

fun rtcRoutes(server: StubServer) {
    val s = server.state

    // --- meetings REST API: the conference of a live meeting, its peers and their media
    fun conference(call: Call): Meeting? = s.meetings.values.firstOrNull { it.conferenceId == call.path("id") || it.id == call.path("id") }
    fun member(call: Call, m: Meeting): Participant? {
        val token = call.header("x-client-access-token") ?: call.header("Authorization")?.substringAfterLast(' ')
        val userId = token?.let { s.userForToken(it)?.id } ?: call.param("user_id")
        return m.participants[userId] ?: m.participants.values.firstOrNull { it.peerId != null && it.peerId == call.pathParams["peer"] }
    }
    fun peers(m: Meeting) = m.participants.values.filter { it.end == null }.map {
        mapOf("user_id" to it.userId, "peer_id" to it.peerId, "name" to s.users[it.userId]?.name,
            "audio" to mapOf("muted" to it.audioMuted), "video" to mapOf("muted" to it.videoMuted))
    }
    val rtc = "/_wmsrtc/v2/conferences/{id}"
    server.route("POST", "$rtc/join") { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        if (m.status != "live") return@route error(400, "conference_not_active")
        val token = call.header("x-client-access-token")
        val user = token?.let { s.userForToken(it) } ?: return@route error(401, "invalid_client_access_token")
        if (!m.isMember(user.id)) return@route error(403, "not_invited")
        val p = m.participants.getOrPut(user.id) { Participant(user.id, System.currentTimeMillis()) }
        p.end = null
        p.peerId = "peer_" + s.randomId(10)
        call.json?.getAsJsonObject("audio")?.get("muted")?.let { p.audioMuted = it.asBoolean }
        call.json?.getAsJsonObject("video")?.get("muted")?.let { p.videoMuted = it.asBoolean }
        s.later(300) { conferenceJoined(s, m, user.id) }
        json(mapOf("conference_id" to m.conferenceId, "peer_id" to p.peerId, "session_id" to call.header("session_id"),
            "member_type" to (call.param("member_type") ?: "active"), "layout" to m.layout, "participants" to peers(m)))
    }
    for (op in listOf("offer", "peers/{peer}/answer", "answer")) server.route("POST", "$rtc/$op") { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        val p = member(call, m) ?: return@route error(403, "not_joined")
        val sdp = sdpOf(call) ?: return@route error(400, "sdp_required")
        p.offer = sdp
        if (op != "offer") return@route noContent()
        val answer = answerFor(sdp, s)
        // The answer also reaches the member's meeting socket, as a conference sends it.
        s.later(100) { conferenceAnswer(s, m, p.userId, call.param("connection_type"), answer) }
        json(mapOf("peer_id" to p.peerId, "type" to "answer", "sdp" to answer))
    }
    server.route("POST", "$rtc/leave") { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        member(call, m)?.takeIf { it.end == null }?.let { it.end = System.currentTimeMillis(); conferenceLeft(s, m, it.userId) }
        if (m.participants.values.none { it.end == null }) endMeeting(s, m)
        json(mapOf("conference_id" to m.conferenceId, "active" to (m.status == "live")))
    }
    for ((op, audio, muted) in listOf(Triple("mutevideo", false, true), Triple("unmutevideo", false, false),
            Triple("updateaudioconnectionstatus", true, null))) server.route("POST", "$rtc/$op") { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        val p = member(call, m) ?: return@route error(403, "not_joined")
        val value = muted ?: call.json?.getAsJsonObject("audio")?.get("muted")?.asBoolean ?: (call.param("muted") == "true")
        if (audio) p.audioMuted = value else p.videoMuted = value
        json(mapOf("peer_id" to p.peerId, "audio" to mapOf("muted" to p.audioMuted), "video" to mapOf("muted" to p.videoMuted)))
    }
    server.route("POST", "$rtc/layout") { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        m.layout = call.param("layout") ?: call.param("default_view") ?: m.layout
        json(mapOf("layout" to m.layout))
    }
    server.route("GET", "$rtc/getparticipantsdetails") { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        // The meetings SDK reads the members as its participant details: the ACL name gives the role.
        json(mapOf("conference_id" to m.conferenceId, "participants" to peers(m), "participantlist" to m.participants.values.filter { it.end == null }.map {
            mapOf("aclName" to if (it.userId == m.host) "CALL_PRIMARY_ADMIN" else "CALL_PARTICIPANT", "aclValue" to if (it.userId == m.host) 3 else 0,
                "dName" to s.users[it.userId]?.name, "photoUrl" to null, "state" to 1, "userId" to it.userId, "skipWaitingRoom" to true,
                "deviceType" to null)
        }))
    }
    server.route("GET", rtc) { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        json(mapOf("conference_id" to m.conferenceId, "title" to m.title, "active" to (m.status == "live"), "layout" to m.layout,
            "start_time" to m.startTime, "participants" to peers(m),
            // The meetings SDK's conference details (ConferenceResponse) under its own names.
            "confId" to m.conferenceId, "confKey" to m.id, "type" to m.type, "isActive" to (m.status == "live"), "isNotStarted" to (m.status == "scheduled"),
            "startTime" to m.startTime, "hostId" to m.host, "hostName" to s.users[m.host]?.name))
    }
    for (op in listOf("ack", "upstreammaxbitrate", "icecandidate", "peers/{peer}/icecandidate", "peers/{peer}/reconnect",
            "profileimage", "retry", "reconnect", "mexack", "stoplivetranscription")) server.route("POST", "$rtc/$op") { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        if (member(call, m) == null) return@route error(403, "not_joined")
        noContent()
    }
    // The meetings SDK posts its event log under the session id of its validate answer (StatsCollector's EventsApi).
    server.route("POST", "$rtc/clientlogs") { call ->
        val user = call.header("x-client-access-token")?.let { s.userForToken(it) } ?: return@route error(401, "invalid_client_access_token")
        s.uploads += "clientlogs:${user.id}:${call.path("id")}" to call.body.length
        noContent()
    }
    // The host's initiate starts the conference: its start message follows on the host's meeting socket.
    server.route("POST", "$rtc/initiate") { call ->
        val m = conference(call) ?: return@route error(404, "conference_not_found")
        val host = member(call, m) ?: return@route error(403, "not_joined")
        call.json?.getAsJsonObject("audio")?.get("muted")?.let { host.audioMuted = it.asBoolean }
        s.later(300) { conferenceStarted(s, m) }
        noContent()
    }
    server.route("POST", "/_wmsrtc/v2/users/{key}/validate") { call ->
        val user = call.header("x-client-access-token")?.let { s.userForToken(it) } ?: return@route error(401, "invalid_client_access_token")
        json(mapOf("valid" to true, "user_id" to user.id))
    }
    // The SDK's client-token refresh (a GET with the current token and the call key): a new token and its lifetime.
    server.route("GET", "/_wmsrtc/v2/users/{key}/updateclienttoken") { call ->
        val user = call.header("x-client-access-token")?.let { s.userForToken(it) } ?: return@route error(401, "invalid_client_access_token")
        json(mapOf("clientAccessToken" to s.issueAccessToken(user.id), "refreshToken" to call.header("x-client-access-token"), "expiresIn" to 3600))
    }

    // --- direct calls: the server plays the callee when the callee has no connection of their own
    fun event(c: DirectCall, action: String, data: Map<String, Any?>, vararg to: String) {
        val payload = mapOf("call_id" to c.id) + data
        val msguid = s.randomId(12)
        c.events += mapOf("sequence" to c.events.size + 1, "action" to action, "data" to payload, "msguid" to msguid)
        to.forEach { s.messaging.push(it, CALL_PUSH, mapOf("action" to action, "data" to payload, "msguid" to msguid)) }
    }
    fun callJson(c: DirectCall): Map<String, Any?> {
        val caller = s.users[c.caller]!!
        val callee = s.users[c.callee]!!
        val support = mapOf("reconnection_policy" to true, "initial_reconnection" to true, "perfect_renegotiation" to false, "multi_stream" to false)
        return mapOf("call_id" to c.id, "type" to c.type, "callType" to c.type, "status" to c.status, "start_time" to c.start,
            "caller_id" to caller.id, "caller_name" to caller.firstName, "caller_fullname" to caller.name, "caller_mailid" to caller.email,
            "caller_phone_number" to caller.phone, "callee_id" to callee.id, "callee_name" to callee.firstName,
            "callee_fullname" to callee.name, "callee_mailid" to callee.email, "callee_phone_number" to callee.phone,
            "credentials" to listOf(callee, caller).associate { it.id to mapOf("user" to it.id, "username" to it.id, "credential" to c.id, "main_turnurls" to listOf("turn:localhost:3478")) },
            "caller_client_support" to support, "callee_client_support" to support, "client_support" to support,
            "reconnection_policy" to mapOf("interval" to "5", "long_polling_interval" to "10", "connection_timeout" to "30",
                "event" to "all", "zero_audio_forced_reconnection_interval" to "10"),
            "force_turn" to false, "tracks_media_id" to mapOf("audio" to "a_${c.id}", "video" to "v_${c.id}"),
            "offer_description" to c.offer?.let { gson.toJson(mapOf("type" to "offer", "sdp" to it)) },
            "answer_description" to c.answer?.let { gson.toJson(mapOf("type" to "answer", "sdp" to it)) },
            "end_time" to (c.end ?: 0L).toString(), "cleared_devices" to emptyList<String>(), "bundles" to null)
    }
    fun other(c: DirectCall, u: User) = if (u.id == c.caller) c.callee else c.caller
    fun played(c: DirectCall, u: User) = other(c, u) !in s.messaging.connectedUsers()
    fun authedCall(handler: (Call, User, DirectCall) -> okhttp3.mockwebserver.MockResponse): (Call) -> okhttp3.mockwebserver.MockResponse = { call ->
        val user = call.user
        val c = s.calls[call.path("id")]
        when {
            user == null -> error(401, "invalid_oauthtoken")
            c == null || (user.id != c.caller && user.id != c.callee) -> error(404, "call_not_found")
            else -> handler(call, user, c)
        }
    }
    server.route("POST", "/api/v2/users/{userId}/call") { call ->
        val caller = call.user ?: return@route error(401, "invalid_oauthtoken")
        val callee = s.users[call.path("userId")] ?: return@route error(404, "user_not_found")
        if (callee.id == caller.id) return@route error(400, "cannot_call_self")
        if (s.calls.values.any { it.end == null && (callee.id == it.caller || callee.id == it.callee) })
            return@route json(callJson(DirectCall("busy", caller.id, callee.id, call.param("type") ?: "audio", System.currentTimeMillis())) + ("status" to "busy"))
        val c = DirectCall("call_" + s.randomId(12), caller.id, callee.id, call.param("type") ?: "audio", System.currentTimeMillis())
        s.calls[c.id] = c
        if (played(c, caller)) s.later(300) { if (c.end == null) { c.status = "ringing"; event(c, "CALL_RECEIVED", emptyMap(), c.caller) } }
        else event(c, "CALL_REQUESTED", callJson(c), callee.id)
        json(callJson(c))
    }
    server.route("PUT", "/api/v2/calls/{id}/sendoffersdp", authedCall { call, u, c ->
        c.offer = sdpOf(call) ?: return@authedCall error(400, "sdp_required")
        if (played(c, u)) s.later(500) {
            if (c.end == null && c.answer == null) {
                c.answer = answerFor(c.offer!!, s)
                c.status = "answered"
                c.answered = System.currentTimeMillis()
                event(c, "CALL_ANSWERED", mapOf("sdp" to c.answer, "answer_description" to callJson(c)["answer_description"],
                    "client_support" to gson.toJson(callJson(c)["callee_client_support"])), c.caller)
            }
        } else event(c, "OFFER_SDP", mapOf("offer_description" to callJson(c)["offer_description"]), other(c, u))
        noContent()
    })
    server.route("GET", "/api/v2/calls/{id}/pulloffer", authedCall { _, _, c ->
        if (c.offer == null) error(404, "no_offer") else json(mapOf("call_id" to c.id, "offer_description" to callJson(c)["offer_description"]))
    })
    for (op in listOf("answer", "sendanswersdp")) server.route("PUT", "/api/v2/calls/{id}/$op", authedCall { call, u, c ->
        if (u.id != c.callee) return@authedCall error(403, "not_callee")
        c.answer = sdpOf(call) ?: c.answer
        c.status = "answered"
        c.answered = c.answered ?: System.currentTimeMillis()
        if (!played(c, u)) event(c, if (op == "answer") "CALL_ANSWERED" else "ANSWER_SDP",
            mapOf("sdp" to c.answer, "answer_description" to callJson(c)["answer_description"]), c.caller)
        json(callJson(c) + ("status_text" to "answered") + ("modified_time" to System.currentTimeMillis()) +
            ("ANSWERED_TIME" to c.answered.toString()))
    })
    for ((op, action, status) in listOf(Triple("end", "CALL_END", "ended"), Triple("cancel", "CALL_CANCELED", "cancelled"),
            Triple("decline", "CALL_DECLINED", "declined"))) server.route("PUT", "/api/v2/calls/{id}/$op", authedCall { _, u, c ->
        if (c.end != null) return@authedCall error(400, "call_already_ended")
        c.status = if (op == "cancel" && c.answered == null) "missed" else status
        c.end = System.currentTimeMillis()
        c.endedBy = u.id
        event(c, action, mapOf("ended_by" to u.id), *listOfNotNull(other(c, u).takeUnless { played(c, u) }).toTypedArray())
        noContent()
    })
    for (media in listOf("mic", "camera", "screen", "hold")) server.route("PUT", "/api/v2/calls/{id}/$media", authedCall { call, u, c ->
        val value = call.param(media) ?: call.param("status") ?: call.param("action") ?: call.param("state") ?: return@authedCall error(400, "${media}_state_required")
        c.media[media] = value
        event(c, if (media == "hold") "CALL_HOLD" else "MEDIA_SETTING", mapOf(media to value, "action_time" to System.currentTimeMillis()),
            *listOfNotNull(other(c, u).takeUnless { played(c, u) }).toTypedArray())
        noContent()
    })
    server.route("PUT", "/api/v2/calls/{id}/icecandidate", authedCall { call, u, c ->
        if (!played(c, u)) event(c, "ICE_CANDIDATE", call.json?.entrySet()?.associate { it.key to it.value } ?: emptyMap(), other(c, u))
        noContent()
    })
    server.route("PUT", "/api/v2/calls/{id}/status", authedCall { _, _, c -> json(callJson(c)) })
    server.route("GET", "/api/v2/calls/{id}/events", authedCall { call, _, c ->
        val after = call.param("sequence")?.toIntOrNull() ?: 0
        json(mapOf("call_id" to c.id, "status" to c.status, "messages" to c.events.drop(after), "next_sequence" to c.events.size))
    })
    for ((method, op) in listOf("PUT" to "log", "PUT" to "logs", "PUT" to "stats", "POST" to "stats", "PUT" to "feedback",
            "POST" to "clientlog", "POST" to "migrate", "PUT" to "handoff")) server.route(method, "/api/v2/calls/{id}/$op", authedCall { call, _, c ->
        s.uploads += "$op:${c.id}" to call.body.length
        noContent()
    })
    server.route("POST", "/_stub/calls") { call ->
        val from = call.param("from")?.let { s.users[it] } ?: return@route error(400, "from_required")
        val to = call.param("to")?.let { s.users[it] } ?: return@route error(400, "to_required")
        val c = DirectCall("call_" + s.randomId(12), from.id, to.id, call.param("type") ?: "audio", System.currentTimeMillis())
        c.offer = offerFor(c.type, s)
        s.calls[c.id] = c
        val delivered = s.messaging.push(to.id, CALL_PUSH, mapOf("action" to "CALL_REQUESTED", "msguid" to s.randomId(12),
            "data" to callJson(c) + ("senderId" to from.id) + ("status_text" to "requested") + ("caller_client_type" to "stub") +
                ("turn_type" to "none") + ("modified_time" to c.start) + ("caller_audio_status" to mapOf("time" to c.start, "muted" to false)) +
                ("callee_video_status" to mapOf("time" to c.start, "muted" to (c.type != "video")))))
        json(mapOf("call_id" to c.id, "delivered" to delivered), 201)
    }

    // --- analytics SDK: bearer tokens, devices, users, updates and exception reports, counted per device
    val sdk = "/sdk/v1/{portal}/{project}"
    server.route("POST", "$sdk/app/bearertoken") { call ->
        s.analytics.merge("bearertoken", 1, Int::plus)
        json(mapOf("result" to "success", "data" to mapOf("bearer_token" to "bt." + s.randomId(20),
            "expiry_time" to System.currentTimeMillis() + 3_600_000, "project" to call.path("project"))))
    }
    for (op in listOf("device/add", "user/register", "anondevice/update", "getupdates")) server.route("POST", "$sdk/$op") { call ->
        val device = call.param("deviceid") ?: call.param("anondeviceid") ?: "dev_" + s.randomId(8)
        val count = s.analytics.merge("$op:$device", 1, Int::plus)
        json(mapOf("result" to "success", "data" to mapOf("deviceid" to device, "count" to count, "updates" to emptyList<Any>())))
    }
    for (prefix in listOf("/hsdk/v1/{portal}/{project}/exception/{kind}", "/hsdk/v1/{portal}/{project}/debug/exception/{kind}"))
        server.route("POST", prefix) { call ->
            json(mapOf("result" to "success", "data" to mapOf("received" to s.analytics.merge("exception:${call.path("kind")}", 1, Int::plus))))
        }
}
