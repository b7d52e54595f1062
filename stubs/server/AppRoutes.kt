// Stand-in for the app's servers: sign-in (device code), the app's REST API and the recording player's
// endpoints, computed from the requests and the in-memory state; not the maker's server.
package server

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Meeting pushes reach the app as type 100 with the operation in data.action. */
const val MEETING_PUSH = 100

fun appRoutes(server: StubServer) {
    val s = server.state

    fun authed(handler: (Call, User) -> MockResponse): (Call) -> MockResponse = { call ->
        call.user?.let { handler(call, it) } ?: error(401, "invalid_oauthtoken", "missing or expired access token")
    }

    // --- sign-in: device code flow; approval comes from the user's other device (/oauth/v3/device/approve)
    server.route("POST", "/ssokit/v1/qrcode") { call ->
        val device = Device("dc." + s.randomId(24), s.randomId(8).uppercase(), System.currentTimeMillis() + 300_000, 5)
        s.devices[device.deviceCode] = device
        val approve = "${call.base}/oauth/v3/device/approve?user_code=${device.userCode}"
        json(mapOf("code" to "SUCCESS", "resource_name" to "qrcode", "qrcode" to mapOf(
            "user_code" to device.userCode, "device_code" to device.deviceCode, "qr_code" to qrPng(approve),
            "interval" to device.interval, "verification_uri_complete" to approve,
            "verification_url" to "${call.base}/oauth/v3/device/approve", "expires_in" to 300_000)))
    }
    server.route("POST", "/oauth/v3/device/approve") { call ->
        // Without user_code the newest pending code is approved (a scripted start can't read the screen first).
        val code = call.param("user_code")?.uppercase()
        val device = (if (code == null) s.devices.values.filter { it.approvedBy == null }.maxByOrNull { it.expires }
            else s.devices.values.firstOrNull { it.userCode == code }) ?: return@route error(404, "invalid_code")
        val user = call.user ?: call.param("user")?.let { u -> s.users[u] ?: s.users.values.firstOrNull { it.email == u } }
            ?: s.users.values.first()
        if (call.param("deny") == "true") device.denied = true else device.approvedBy = user.id
        json(mapOf("status" to if (device.denied) "denied" else "approved", "user" to user.ref()))
    }
    server.route("POST", "/oauth/v3/device/token") { call ->
        val device = call.param("code")?.let { s.devices[it] }
        when {
            device == null -> json(mapOf("error" to "invalid_code"))
            device.expires < System.currentTimeMillis() -> json(mapOf("error" to "expired"))
            device.denied -> json(mapOf("error" to "access_denied"))
            device.approvedBy == null -> json(mapOf("error" to "authorization_pending"))
            else -> {
                s.devices.remove(device.deviceCode)
                val refresh = "rt." + s.randomId(24)
                s.refreshTokens[refresh] = device.approvedBy!!
                json(mapOf("access_token" to s.issueAccessToken(device.approvedBy!!), "refresh_token" to refresh,
                    "expires_in" to 3600, "user_location" to "local"))
            }
        }
    }
    server.route("POST", "/oauth/v2/token/revoke") { call ->
        val userId = call.param("token")?.let { s.refreshTokens.remove(it) } ?: return@route error(400, "invalid_code")
        s.accessTokens.entries.removeIf { it.value.first == userId }
        json(mapOf("code" to "SUCCESS", "resource_name" to "token"))
    }
    server.route("POST", "/oauth/v2/token") { call ->
        val userId = call.param("refresh_token")?.let { s.refreshTokens[it] }
        if (call.param("grant_type") != "refresh_token" || userId == null) json(mapOf("error" to "invalid_code"))
        else json(mapOf("access_token" to s.issueAccessToken(userId), "expires_in" to 3600))
    }
    server.route("GET", "/oauth/user/info", authed { _, u ->
        json(mapOf("Display_Name" to u.name, "Email" to u.email, "First_Name" to u.firstName, "Last_Name" to u.lastName, "ZUID" to u.id))
    })

    // --- client sync: settings change only at start, so a sync from after that gets nothing; the debug-log flags and
    // the TV app versions come from the data file's client_sync (by default none on, latest 1 as the app's own, force 0)
    fun sync(name: String) = s.clientSync.get(name)?.takeIf { !it.isJsonNull }
    server.route("GET", "/clientsync.api", authed { call, u ->
        val since = call.param("lastsynctime")?.toLongOrNull() ?: 0
        if (since >= s.started) return@authed json(emptyList<Any>())
        json(listOf(mapOf("objString" to mapOf(
            "wms_domain" to mapOf("domain" to call.header("Host"), "subdomain" to "wms"),
            "user_states" to mapOf("profile_picture_lmtime" to s.started),
            "av_custom_domain" to call.base, "profilepicture_domain" to call.base,
            "featuers" to mapOf("scheduled_meetings" to true, "debug_logging" to (sync("debug_logging")?.asBoolean ?: false),
                "tv_app_debug_logs" to (sync("tv_app_debug_logs")?.asBoolean ?: false)),
            "config" to mapOf("tv_force_update" to (sync("tv_force_update")?.asBoolean ?: false),
                "latest_tv_app_version" to (sync("latest_tv_app_version")?.asLong ?: 1),
                "force_update_tv_app_version" to (sync("force_update_tv_app_version")?.asLong ?: 0))),
            "user" to u.id)))
    })

    // --- users and contacts
    server.route("GET", "/v2/users/{userId}", authed { call, _ ->
        val user = s.users[call.path("userId")] ?: return@authed error(404, "user_not_found")
        json(mapOf("data" to mapOf("id" to user.id, "zuid" to user.id, "first_name" to user.firstName, "last_name" to user.lastName,
            "full_name" to user.name, "display_name" to user.name, "name" to user.name, "username" to user.email.substringBefore('@'),
            "email_id" to user.email, "phone" to user.phone, "mobile" to user.phone, "timezone" to user.timezone,
            "status" to if (user.id in s.messaging.connectedUsers()) "online" else "offline", "language" to "en")))
    })
    fun contactJson(c: Contact) = mapOf("id" to c.user.id.toLongOrNull(), "contact_id" to "${c.owner}_${c.user.id}",
        "user_id" to c.user.id, "display_name" to c.user.name, "first_name" to c.user.firstName, "last_name" to c.user.lastName,
        "user_name" to c.user.email, "phone_number" to c.user.phone, "last_modified_time" to c.modified,
        "deleted_time" to c.deleted, "type" to "belrobex_contacts", "chat_available" to true, "blocked" to false,
        "account_status" to "active", "contact_status" to if (c.deleted == null) "active" else "deleted", "user_type" to "user")
    /** Pages by next_token (an offset); a sync_token (a version) returns only what changed after it. */
    fun contactsPage(call: Call, u: User, type: String): MockResponse {
        val since = call.param("sync_token")?.removePrefix("v")?.toLongOrNull()
        val modifiedAfter = call.param("last_modified_time")?.toLongOrNull()
        val all = s.contacts.filter { it.owner == u.id && (since == null || it.version > since) &&
            (modifiedAfter == null || it.modified > modifiedAfter) && (since != null || it.deleted == null) }
        val offset = call.param("next_token")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: 100
        val page = all.drop(offset).take(limit)
        val next = if (offset + limit < all.size) (offset + limit).toString() else null
        return json(mapOf("type" to type, "url" to call.request.path, "data" to page.map(::contactJson),
            "next_token" to next, "sync_token" to if (next == null) "v${s.version}" else null))
    }
    server.route("GET", "/api/v2/contacts", authed { call, u -> contactsPage(call, u, "contacts") })
    server.route("GET", "/v3/contacts", authed { call, u -> contactsPage(call, u, "contacts") })
    server.route("GET", "/file/download") { call ->
        val user = s.users[call.param("ID")] ?: return@route error(404, "not_found")
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(user.id.hashCode() or 0x404040); fillRect(0, 0, 64, 64); dispose() }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
    }

    // --- calls history (from the direct calls made against this server): type is the app's call group (all or
    // missed), status "completed" the calls that have ended; statuses in the history's words (end, canceled, ...)
    fun historyStatus(c: DirectCall) = when (c.status) { "ended" -> "end"; "cancelled" -> "canceled"; else -> c.status }
    server.route("GET", "/api/v2/calls", authed { call, u ->
        val status = call.param("status")?.takeIf { it != "all" }
        val type = call.param("type")?.takeIf { it != "all" }
        val from = call.param("from")?.toLongOrNull()
        val to = call.param("to")?.toLongOrNull()
        val list = s.calls.values.filter { (it.caller == u.id || it.callee == u.id) &&
            (status == null || (if (status == "completed") it.end != null else historyStatus(it) == status)) &&
            (type == null || (if (type == "missed") it.status == "missed" else it.type == type)) &&
            (from == null || it.start >= from) && (to == null || it.start <= to) }
            .sortedByDescending { it.start }.take(call.param("limit")?.toIntOrNull() ?: 50)
        fun party(id: String) = s.users[id]?.let { mapOf("id" to it.id, "name" to it.name, "account_status" to "active") }
        json(mapOf("url" to call.request.path, "type" to "calls", "deleted" to emptyList<String>(), "data" to list.map {
            mapOf("call_id" to it.id, "call_type" to if (it.caller == u.id) "outgoing" else "incoming", "type" to it.type,
                "start_time" to it.start, "end_time" to it.end, "ended_by" to it.endedBy, "status" to historyStatus(it),
                "attended_time" to it.answered, "caller" to party(it.caller), "callee" to party(it.callee))
        }))
    })

    // --- meetings
    server.route("GET", "/api/v2/meetings", authed { call, u -> json(meetingsPage(s, call, u)) })
    // A participant still in the meeting has end_time -1, as the app stores and filters it.
    server.route("GET", "/api/v2/meetings/{id}/participants", authed { call, _ ->
        val m = s.meetings[call.path("id")] ?: return@authed error(404, "meeting_not_found")
        json(mapOf("url" to call.request.path, "type" to "participants", "data" to m.participants.values.map {
            mapOf("name" to s.users[it.userId]?.name, "start_time" to it.start, "end_time" to (it.end ?: -1L),
                "unique_id" to "${m.id}_${it.userId}", "user_id" to it.userId)
        }))
    })
    server.route("GET", "/api/v2/meetings/{id}", authed { call, u ->
        val m = s.meetings[call.path("id")] ?: return@authed error(404, "meeting_not_found")
        json(meetingDetails(s, m, u))
    })
    server.route("POST", "/api/v2/meetings/{id}/start", authed { call, u ->
        val m = s.meetings[call.path("id")] ?: return@authed error(404, "meeting_not_found")
        if (m.host != u.id) return@authed error(403, "not_host", "only the host starts a meeting")
        if (m.status == "ended") return@authed error(400, "meeting_ended")
        startMeeting(s, m, u.id)
        json(mapOf("id" to m.id, "token" to m.otp, "duration" to m.duration / 60_000, "user" to u.ref(), "meeting_type" to "meeting",
            "type" to m.type, "title" to m.title, "password" to m.otp!!.removePrefix("otp.").take(6), "rtcp_session_id" to m.conferenceId,
            "otp" to m.otp, "end_reminders" to listOf(5, 1), "brand" to null))
    })
    server.route("PUT", "/api/v2/meetings/{id}/join", authed { call, u ->
        val m = s.meetings[call.path("id")] ?: return@authed error(404, "meeting_not_found")
        if (!m.isMember(u.id)) return@authed error(403, "not_invited")
        if (m.status != "live") return@authed error(400, "meeting_not_started", "the meeting is ${m.status}")
        m.participants.getOrPut(u.id) { Participant(u.id, System.currentTimeMillis()) }.end = null
        json(mapOf("user" to u.ref(), "otp" to m.otp, "rtcp_session_id" to m.conferenceId, "type" to m.type,
            "host" to s.users[m.host]?.ref(), "duration" to m.duration / 60_000, "title" to m.title, "id" to m.id, "brand" to null))
    })

    // --- recordings
    server.route("GET", "/api/v2/recordings", authed { call, u ->
        val since = call.param("sync_token")?.removePrefix("v")?.toLongOrNull()
        val all = s.recordings.values.filter { r -> (r.host == u.id || u.id in r.viewers || s.meetings[r.meetingId]?.isMember(u.id) == true) &&
            (since == null || r.version > since) }.sortedByDescending { it.start }
        val offset = call.param("next_token")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: 30
        val page = all.drop(offset).take(limit)
        val more = offset + limit < all.size
        json(mapOf("url" to call.request.path, "type" to "recordings", "more" to more,
            "next_token" to if (more) (offset + limit).toString() else "", "sync_token" to "v${s.version}",
            "deleted" to emptyList<String>(), "data" to page.map { r ->
                mapOf("id" to r.id, "start_time" to r.start, "end_time" to r.start + r.duration, "duration" to r.duration,
                    "recording_index" to 1, "meeting_id" to r.meetingId, "name" to r.name, "host" to s.users[r.host]?.ref(),
                    "size" to r.size, "event_id" to "ev_${r.id}", "url" to "${call.base}/api/v2/meetings/${r.meetingId}/recordings/${r.id}/play",
                    "status" to "COMPLETED", "view_preference" to "speaker", "has_thumbnail" to "false")
            }))
    })
    server.route("GET", "/api/v2/mediasessions/{id}", authed { call, _ ->
        val m = s.meetings[call.path("id")] ?: return@authed error(404, "session_not_found")
        val r = s.recordings.values.firstOrNull { it.meetingId == m.id }
        val start = r?.start ?: m.startTime ?: m.scheduledTime
        val end = r?.let { it.start + it.duration } ?: m.endTime ?: (m.scheduledTime + m.duration)
        json(mapOf("data" to mapOf("recording" to (r != null), "id" to m.id, "session_id" to m.conferenceId, "nrs_id" to "nrs_${m.id}",
            "start_time" to start, "end_time" to end, "session_start_time" to start, "session_end_time" to end,
            "scheduled_start_time" to m.scheduledTime, "scheduled_end_time" to m.scheduledTime + m.duration, "is_partial" to false,
            "type" to m.type, "title" to m.title, "scope" to "personal", "host" to s.users[m.host]?.ref(),
            "participant_count" to m.participants.size, "has_presentations" to false)))
    })
    server.route("GET", "/api/v2/meetings/{id}/recordings/{rid}/play", authed { call, u ->
        val r = s.recordings[call.path("rid")]?.takeIf { it.meetingId == call.path("id") } ?: return@authed error(404, "recording_not_found")
        if (r.host != u.id && u.id !in r.viewers && s.meetings[r.meetingId]?.isMember(u.id) != true) return@authed error(403, "no_access")
        r.pbToken = "pb." + s.randomId(20)
        json(mapOf("vodkey" to "vod_${r.id}", "wssurl" to call.base, "pbtoken" to r.pbToken, "rtcp_session_id" to "conf_${r.meetingId}"))
    })
    server.route("GET", "/rtcviewer") { call ->
        val r = s.recordings.values.firstOrNull { it.pbToken != null && it.pbToken == call.param("pbtoken") && "vod_${it.id}" == call.param("vodkey") }
            ?: return@route error(403, "invalid_playback_token")
        MockResponse().setHeader("Content-Type", "text/plain").setHeader("x-stateless_auth", "sa." + s.randomId(20))
            .setBody("confkey=${call.param("confkey")}&vodkey=vod_${r.id}&src=${call.base}/media/${r.id}")
    }
    // The recording's HLS stream (RecordingMedia.kt): the player sends the playback token as x-pbtoken on every request.
    fun playable(call: Call, vodkey: String?) =
        s.recordings.values.firstOrNull { it.pbToken != null && it.pbToken == call.header("x-pbtoken") && "vod_${it.id}" == vodkey }
    fun hls(body: String) = MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(body)
    server.route("GET", "/rtcmaster") { call ->
        val r = playable(call, call.param("vodkey") ?: call.header("x-vodkey")) ?: return@route error(403, "invalid_playback_token")
        hls(masterPlaylist("${call.base}/media/${r.id}/index.m3u8"))
    }
    server.route("GET", "/media/{id}/index.m3u8") { call ->
        val r = playable(call, "vod_${call.path("id")}") ?: return@route error(403, "invalid_playback_token")
        hls(mediaPlaylist(r.duration))
    }
    server.route("GET", "/media/{id}/{index}.ts") { call ->
        val r = playable(call, "vod_${call.path("id")}") ?: return@route error(403, "invalid_playback_token")
        val ts = call.path("index").toIntOrNull()?.let { segment(it, r.duration) } ?: return@route error(404, "segment_not_found")
        MockResponse().setHeader("Content-Type", "video/mp2t").setBody(Buffer().write(ts))
    }

    // --- acks, logs, branding
    server.route("POST", "/mobileack.api", authed { call, u -> s.uploads += "ack:${u.id}" to (call.param("data")?.length ?: 0); noContent() })
    server.route("POST", "/senddebugmail.api", authed { call, u -> s.uploads += "debuglog:${u.id}" to call.body.length; noContent() })
    server.route("GET", "/api/v2/brands/{id}", authed { call, _ ->
        val host = s.users[call.path("id")] ?: return@authed error(404, "brand_not_found")
        json(mapOf("id" to host.id, "name" to host.name, "default" to true, "theme" to "dark", "background" to null, "logo" to null))
    })

    // --- the other people, for runs and tests: schedule, start and end meetings as their host
    server.route("POST", "/_stub/meetings") { call ->
        val host = call.param("host")?.let { s.users[it] } ?: return@route error(400, "host_required")
        val m = Meeting("m" + s.randomId(8), call.param("title") ?: "Meeting", host.id,
            call.param("invitees")?.split(',')?.filter { it in s.users }?.toMutableList() ?: mutableListOf(),
            System.currentTimeMillis() + (call.param("start_in_minutes")?.toLongOrNull() ?: 0) * 60_000,
            (call.param("duration_minutes")?.toLongOrNull() ?: 30) * 60_000, call.param("agenda") ?: "", call.param("type") ?: "video", false)
        m.version = s.nextVersion()
        s.meetings[m.id] = m
        notifyMembers(s, m, mapOf("action" to "scheduled", "id" to m.id))
        json(mapOf("id" to m.id), 201)
    }
    server.route("POST", "/_stub/meetings/{id}/start") { call ->
        val m = s.meetings[call.path("id")] ?: return@route error(404, "meeting_not_found")
        startMeeting(s, m, m.host)
        json(mapOf("id" to m.id, "status" to m.status))
    }
    server.route("POST", "/_stub/meetings/{id}/end") { call ->
        val m = s.meetings[call.path("id")] ?: return@route error(404, "meeting_not_found")
        endMeeting(s, m)
        json(mapOf("id" to m.id, "status" to m.status))
    }
    server.route("POST", "/_stub/push") { call ->
        val user = call.param("user") ?: return@route error(400, "user_required")
        val message = call.json?.get("msg")
        val count = call.param("mtype")?.toIntOrNull()?.let { s.messaging.push(user, it, message) } ?: s.messaging.pushCustom(user, message)
        json(mapOf("delivered" to count))
    }
    server.route("POST", "/_stub/offline") { call ->
        val seconds = call.param("seconds")?.toLongOrNull() ?: return@route error(400, "seconds_required")
        server.offlineUntil = System.currentTimeMillis() + seconds * 1000
        s.messaging.dropAll()
        json(mapOf("offline_seconds" to seconds))
    }
}

/** A meeting's kind as the meetings list and its pushes name it (the list's type filter takes audio/video). */
fun conferenceType(m: Meeting) = "${m.type}_conference"

fun meetingSummary(s: StubState, m: Meeting, u: User) = mapOf(
    "id" to m.id, "unique_id" to m.id, "title" to m.title, "type" to conferenceType(m), "scope" to "personal", "host" to s.users[m.host]?.ref(),
    "start_time" to m.startTime, "scheduled_time" to m.scheduledTime,
    "end_time" to (m.endTime ?: (m.startTime ?: m.scheduledTime) + m.duration), "duration" to m.duration, "agenda" to m.agenda,
    "user_role" to if (m.host == u.id) "host" else "participant", "recording" to m.recording, "timezone" to u.timezone,
    "recurring_index" to null, "chat" to mapOf("id" to "chat_${m.id}", "title" to m.title),
    "participant_count" to m.participants.values.count { it.end == null },
    "attendees_summary" to m.participants.keys.mapNotNull { s.users[it]?.name },
    "invitees_summary" to m.invitees.mapNotNull { s.users[it]?.ref() })

/** filter scheduled|live|ended, type, from/to on the scheduled time, limit with next_token, sync_token for changes. */
fun meetingsPage(s: StubState, call: Call, u: User): Map<String, Any?> {
    val filter = call.param("filter") ?: call.param("status") ?: "scheduled"
    val types = call.param("type")?.split(',')?.toSet()
    val from = call.param("from")?.toLongOrNull()
    val to = call.param("to")?.toLongOrNull()
    val since = call.param("sync_token")?.removePrefix("v")?.toLongOrNull()
    val all = s.meetings.values.filter { m -> m.isMember(u.id) && m.status == filter && (types == null || m.type in types) &&
        (from == null || m.scheduledTime >= from) && (to == null || m.scheduledTime <= to) && (since == null || m.version > since) }
        .sortedBy { it.scheduledTime }
    val offset = call.param("next_token")?.toIntOrNull() ?: 0
    val limit = call.param("limit")?.toIntOrNull() ?: 50
    val next = if (offset + limit < all.size) (offset + limit).toString() else null
    return mapOf("url" to call.request.path, "type" to "meetings", "next_token" to next, "sync_token" to "v${s.version}",
        "data" to all.drop(offset).take(limit).map { meetingSummary(s, it, u) },
        "deleted" to if (since == null) emptyList() else s.deletedMeetings.filterValues { it > since }.keys.toList())
}

fun meetingDetails(s: StubState, m: Meeting, u: User): Map<String, Any?> {
    val invitees = (listOf(m.host) + m.invitees).mapNotNull { s.users[it] }.map {
        mapOf("id" to it.id, "name" to it.name, "role" to if (it.id == m.host) "host" else "participant",
            "status" to if (it.id in m.participants) "joined" else "invited")
    }
    val summary = meetingSummary(s, m, u)
    return mapOf("conferenceId" to m.conferenceId, "id" to m.id, "type" to m.type, "title" to m.title, "mode" to "meeting",
        "scope" to mapOf("ids" to listOf(m.host), "type" to "personal", "chat_id" to "chat_${m.id}"),
        "start_time" to (m.startTime ?: m.scheduledTime).toString(), "host" to s.users[m.host]?.ref(), "is_active" to (m.status == "live"),
        "recording" to m.recording, "is_streaming" to false, "recording_index" to null, "is_participant" to (u.id in m.participants),
        "configurations" to mapOf("screen_share" to listOf("host"), "grid_view" to listOf("all"), "recording_access" to "host",
            "waiting_room" to "off", "chat_access" to "all", "edit_whiteboard" to "host", "special_reactions" to "on", "reaction_view" to "all"),
        "waiting_room" to "off", "recurring_index" to null, "invitees" to invitees,
        "data" to mapOf("id" to m.id, "title" to m.title, "scheduled_time" to m.scheduledTime, "duration" to m.duration,
            "agenda" to m.agenda, "rsvp_status" to "accepted", "role" to summary["user_role"], "invitees" to invitees,
            "host" to s.users[m.host]?.ref(), "chat" to summary["chat"],
            "preferences" to mapOf("turn_on_video" to "on", "reaction_view" to "all", "mute_upon_entry" to "off", "screen_share" to "host",
                "unmute" to "all", "access_chat" to "all", "waiting_room" to "off", "gestures" to "on")))
}

fun notifyMembers(s: StubState, m: Meeting, data: Map<String, Any?>) {
    (listOf(m.host) + m.invitees).distinct().forEach { s.messaging.push(it, MEETING_PUSH, mapOf("module" to "meetings", "data" to data)) }
}

fun startMeeting(s: StubState, m: Meeting, by: String) {
    if (m.status == "live") return
    m.status = "live"
    m.startTime = System.currentTimeMillis()
    m.otp = "otp." + s.randomId(16)
    m.version = s.nextVersion()
    m.participants[by] = Participant(by, m.startTime!!)
    notifyMembers(s, m, mapOf("action" to "started", "id" to m.id, "title" to m.title, "type" to conferenceType(m),
        "start_time" to m.startTime, "host" to s.users[m.host]?.ref(), "chat" to mapOf("id" to "chat_${m.id}", "title" to m.title),
        "recurring_index" to null))
}

fun endMeeting(s: StubState, m: Meeting) {
    if (m.status != "live") return
    conferenceEnded(s, m)
    m.status = "ended"
    m.endTime = System.currentTimeMillis()
    m.participants.values.forEach { if (it.end == null) it.end = m.endTime }
    m.version = s.nextVersion()
    notifyMembers(s, m, mapOf("action" to "ended", "id" to m.id))
}

/** The sign-in screen shows the QR as a base64 PNG after "data:image/png;base64,": here, one encoding [text]. */
fun qrPng(text: String): String {
    val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
    val image = BufferedImage(bits.width, bits.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until bits.width) for (y in 0 until bits.height) image.setRGB(x, y, if (bits[x, y]) 0 else 0xFFFFFF)
    val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    return "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png)
}
