// Stand-in for the app's servers: the meetings REST API's client-token validation, by which the meetings SDK
// turns the meeting's keys from the app's join (call key and client OTP) into its conference session; not the
// maker's server.
package server

fun meetingJoinRoutes(server: StubServer) {
    val s = server.state

    // The user's access key (the app's OAuth token), the conference's call key and the OTP the app's join handed out.
    server.route("GET", "/_wmsrtc/v2/users/{key}/validate") { call ->
        val user = call.header("x-rtcp-access-key")?.substringAfterLast(' ')?.let { s.userForToken(it) }
            ?: return@route error(401, "invalid_access_key")
        if (user.id != call.path("key")) return@route error(403, "user_mismatch")
        val m = s.meetings.values.firstOrNull { it.conferenceId == call.param("callkey") } ?: return@route error(404, "conference_not_found")
        if (m.otp == null || m.otp != call.param("clientotp")) return@route error(403, "invalid_client_otp")
        if (m.status != "live") return@route error(400, "conference_not_active")
        val wms = call.base.removePrefix("http://")
        // The SDK keeps the refresh token as its client access token too (the WMS session registers with it).
        val token = s.issueAccessToken(user.id)
        json(mapOf("clientaccesstoken" to token, "refreshToken" to token, "expiresIn" to 3600,
            "confid" to m.conferenceId, "sessionid" to "sess_" + s.randomId(10), "subdomain" to "meetings", "wssurl" to call.base,
            "wmsdomain" to wms, "wmssubdomain" to "wms", "time" to System.currentTimeMillis(), "conferenceACL" to 0,
            "recordingenabled" to m.recording, "rtcp_csrf_token" to s.randomId(20),
            // The host's ACL lets it start the conference (bit 0) and end it for everyone (bit 1).
            "user" to mapOf("aclname" to if (m.host == user.id) "host" else "participant", "aclvalue" to if (m.host == user.id) 3 else 0,
                "dname" to user.name, "photourl" to null, "state" to 1, "userid" to user.id, "skipwaitingroom" to true),
            "conferenceDetails" to mapOf("title" to m.title, "type" to m.type, "conferenceId" to m.conferenceId, "conferencekey" to m.id,
                "start_time" to m.startTime, "is_active" to true, "is_scheduled" to true, "recording" to m.recording, "mode" to "meeting",
                "host" to s.users[m.host]?.ref())))
    }
}
