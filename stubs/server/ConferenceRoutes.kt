// Stand-in for the app's servers: what a live conference sends over each member's meeting socket (the messaging
// session the meetings SDK registers with its session token), computed from the meeting's state, and control paths
// that have the other people join, leave or end it; not the maker's server.
package server

/** A conference's messages reach the member's meeting socket as type 1 with the operation in "opr". */
const val CONFERENCE_PUSH = 1

/** Sends [fields] as conference message [opr] of [m] to [userId]'s meeting sockets; how many got it. */
fun conferenceMessage(s: StubState, m: Meeting, userId: String, opr: String, fields: Map<String, Any?>): Int =
    s.messaging.pushMeeting(userId, CONFERENCE_PUSH, mapOf("opr" to opr, "conferenceId" to m.conferenceId,
        "messageTime" to System.currentTimeMillis(), "actionid" to s.randomId(12)) + fields)

/** The members still in [m] but [userId]. */
private fun others(m: Meeting, userId: String?) = m.participants.values.filter { it.end == null && it.userId != userId }.map { it.userId }

/** This side's one candidate. */
private val hostCandidate = mapOf("sdpMLineIndex" to 0, "sdpMid" to "0", "candidate" to "candidate:1 1 udp 2130706431 127.0.0.1 3478 typ host")

/** An offer of this side for a downstream of [kind], with its candidate. */
private fun downstreamOffer(s: StubState, kind: String) = mapOf("offerSdp" to offerFor(kind, s), "remoteIceCandidates" to listOf(hostCandidate),
    "ssrclist" to listOf(s.randomId(8)), "streamIds" to listOf("${kind}_${s.randomId(8)}"))

/** The conference's TURN server and this member's credentials for it, and the conference's facts every start or offer carries. */
private fun conferenceFacts(s: StubState, m: Meeting, userId: String) = mapOf("title" to m.title, "conferenceHostId" to m.host,
    "conferenceHostName" to s.users[m.host]?.name, "startTime" to m.startTime, "conferenceType" to conferenceType(m),
    "sessionId" to "sess_" + s.randomId(10), "turnUserName" to "${m.conferenceId}:$userId", "turnCredential" to s.randomId(20),
    "turnServers" to listOf("turn:localhost:3478"), "turnUrlsLists" to listOf("turn:localhost:3478"),
    "expiryalertbannertiming" to listOf(5, 1), "host" to mapOf("name" to s.users[m.host]?.name, "id" to m.host))

/** The host's conference started (after its initiate): its offers for the audio and video downstreams. */
fun conferenceStarted(s: StubState, m: Meeting) {
    conferenceMessage(s, m, m.host, "conference_start", conferenceFacts(s, m, m.host) +
        ("offerDetails" to mapOf("audio" to downstreamOffer(s, "audio"), "video" to downstreamOffer(s, "video"))))
    recordingStarted(s, m, m.host)
}

/** [userId] joined: the offer of their downstreams, and the others hear of them. */
fun conferenceJoined(s: StubState, m: Meeting, userId: String) {
    val p = m.participants.getValue(userId)
    conferenceMessage(s, m, userId, "offer_sdp", conferenceFacts(s, m, userId) + downstreamOffer(s, "video").filterKeys { it != "ssrclist" } +
        mapOf("memberType" to "active", "firstJoinedTime" to p.start, "joinedTime" to p.start, "isRecordingEnabled" to m.recording))
    recordingStarted(s, m, userId)
    others(m, userId).forEach { conferenceMessage(s, m, it, "user_in", member(s, p)) }
}

/** The conference's answer to [userId]'s upstream offer of [media], with this side's candidate. */
fun conferenceAnswer(s: StubState, m: Meeting, userId: String, media: String?, answer: String) =
    conferenceMessage(s, m, userId, "answer_sdp", mapOf("answerSdp" to answer, "connectionType" to media,
        "remoteIceCandidates" to listOf(hostCandidate)))

/** A member as its joining tells the others of it. */
private fun member(s: StubState, p: Participant) = mapOf("userId" to p.userId, "userName" to s.users[p.userId]?.name, "memberType" to "active",
    "audio" to mapOf("muted" to p.audioMuted), "video" to mapOf("muted" to p.videoMuted), "firstJoinedTime" to p.start, "joinedTime" to p.start)

private fun recordingStarted(s: StubState, m: Meeting, userId: String) {
    if (m.recording) conferenceMessage(s, m, userId, "recording_start", mapOf("actionUserId" to m.host, "recordingId" to "rec_${m.id}"))
}

/** [userId] left: the others hear of it. */
fun conferenceLeft(s: StubState, m: Meeting, userId: String) =
    others(m, userId).forEach { conferenceMessage(s, m, it, "user_out", mapOf("userId" to userId, "userName" to s.users[userId]?.name)) }

/** [m] ends for everyone (its host ended it): every member still in hears of it. */
fun conferenceEnded(s: StubState, m: Meeting) = others(m, null).forEach {
    conferenceMessage(s, m, it, "conference_end", mapOf("userId" to it, "actionUserId" to m.host, "endreason" to 0))
}

fun conferenceRoutes(server: StubServer) {
    val s = server.state

    // The host's end for everyone: the meeting ends on the server and every other member hears of it.
    server.route("DELETE", "/_wmsrtc/v2/conferences/{id}") { call ->
        val m = s.meetings.values.firstOrNull { it.conferenceId == call.path("id") } ?: return@route error(404, "conference_not_found")
        val user = call.header("x-client-access-token")?.let { s.userForToken(it) } ?: return@route error(401, "invalid_client_access_token")
        if (user.id != m.host) return@route error(403, "not_host")
        endMeeting(s, m)
        noContent()
    }

    // --- the other people, for runs and tests: another member joins or leaves a live meeting
    server.route("POST", "/_stub/meetings/{id}/join") { call ->
        val m = s.meetings[call.path("id")] ?: return@route error(404, "meeting_not_found")
        val user = call.param("user")?.let { s.users[it] } ?: return@route error(400, "user_required")
        if (m.status != "live") return@route error(400, "meeting_not_started")
        if (!m.isMember(user.id)) return@route error(403, "not_invited")
        m.participants[user.id] = Participant(user.id, System.currentTimeMillis())
        others(m, user.id).forEach { conferenceMessage(s, m, it, "user_in", member(s, m.participants.getValue(user.id))) }
        json(mapOf("id" to m.id, "participants" to m.participants.values.count { it.end == null }))
    }
    server.route("POST", "/_stub/meetings/{id}/leave") { call ->
        val m = s.meetings[call.path("id")] ?: return@route error(404, "meeting_not_found")
        val p = call.param("user")?.let { m.participants[it] }?.takeIf { it.end == null } ?: return@route error(400, "not_in_meeting")
        p.end = System.currentTimeMillis()
        conferenceLeft(s, m, p.userId)
        json(mapOf("id" to m.id, "participants" to m.participants.values.count { it.end == null }))
    }
}
