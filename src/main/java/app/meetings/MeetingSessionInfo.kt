/*
 * Holds the session details a meeting join returns, decoded through ClientTokenResponseSerializer.
 * MeetingFeatures and ToolbarOptions are resolved contextually at run time from the serializers
 * module. The decoded constructor takes a seen mask plus refreshToken and expiresIn, which are
 * body properties rather than primary ones. It passes the rest to the primary constructor and sets
 * those two afterwards, so they take no part in equals, hashCode, copy or toString.
 */
@file:UseContextualSerialization(MeetingFeatures::class, ToolbarOptions::class)

package app.meetings

import app.meetings.UserRoles as CallParticipants
import kotlinx.serialization.Serializable
import kotlinx.serialization.UseContextualSerialization

/**
 * recordingEnabled is the only non-null field; it defaults to false for direct construction, while
 * the decoded constructor always supplies it.
 */
@Serializable(with = ClientTokenResponseSerializer::class)
data class MeetingSessionInfo(
    val chatId: String?,
    val confId: String?,
    val eventChatId: String?,
    val sessionId: String?,
    val subDomain: String?,
    val user: AclInfo?,
    val wssUrl: String?,
    val wmsDomain: String?,
    val wmsSubDomain: String?,
    val time: Long?,
    val conferenceAcl: Int?,
    val userRoles: CallParticipants?,
    val recordingEnabled: Boolean = false,
    val globalSettings: MeetingFeatures?,
    val uiPreference: ToolbarOptions?,
    val maxActiveSpeakerCount: Int?,
    val clientStats: MeetingStatsConfig?,
    val conferenceDetails: MeetingInfo?,
    val rtcpCsrfToken: String?,
    val clientAccessToken: String?
) : MeetingPayload() {
    /** The refresh token the client token comes with (the join stores it as the access token too). */
    var refreshToken: String? = null

    /**
     * MeetingPayload users get the client access token through key, which is null when the
     * response had none.
     */
    override val key: String? get() = clientAccessToken

    // The access token itself is never printed, only whether one is present.
    override fun toString() = "{chatId=${chatId}, confId=${confId}, eventChatId=${eventChatId}, " +
            "sessionId=${sessionId}, subDomain=${subDomain}, user=${user}, wssUrl=${wssUrl}, " +
            "wmsDomain=${wmsDomain}, wmsSubDomain=${wmsSubDomain}, time=${time}, " +
            "conferenceACL=${conferenceAcl}, userRoles=${userRoles},\n\trecordingEnabled=${recordingEnabled}, " +
            "maxActiveSpeakerCount=${maxActiveSpeakerCount}, clientStats=${clientStats}, " +
            "clientAccessToken=${!clientAccessToken.isNullOrEmpty()}, globalSettings=${globalSettings}, " +
            "uiPreference=${uiPreference}, conferenceDetails=${conferenceDetails}, " +
            "rtcpCsrfToken=${rtcpCsrfToken}}"

    /** The token's lifetime in seconds, when the response gives one. */
    var expiresIn: Long? = null

    /** The decoded form: the seen-elements mask, the token part, then the fields in wire order. */
    constructor(seen: Int, refreshToken: String?, expiresIn: Long?, chatid: String?, confid: String?, eventchatid: String?,
        sessionid: String?, subdomain: String?, user: AclInfo?, wssurl: String?, wmssubdomain: String?, wmsdomain: String?,
        time: Long?, conferenceACL: Int?, userroles: CallParticipants?, recordingenabled: Boolean, globalsettings: MeetingFeatures?,
        uipreference: ToolbarOptions?, maxactivespeaker: Int?, clientstats: MeetingStatsConfig?, conferenceDetails: MeetingInfo?,
        rtcp_csrf_token: String?, clientaccesstoken: String?) : this(chatid, confid, eventchatid, sessionid, subdomain, user,
        wssurl, wmsdomain, wmssubdomain, time, conferenceACL, userroles, recordingenabled, globalsettings, uipreference,
        maxactivespeaker, clientstats, conferenceDetails, rtcp_csrf_token, clientaccesstoken) {
        // Both are assigned only after the primary constructor runs, so a copy() of this object
        // starts them at null again. The wire order lists wmssubdomain before wmsdomain, and the
        // delegation above swaps them back into primary order.
        this.refreshToken = refreshToken
        this.expiresIn = expiresIn
    }
}
