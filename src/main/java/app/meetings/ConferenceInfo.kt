package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceInfo(
    val title: String?,
    val conferenceHostId: String?,
    val connectionDataMode: Int?,
    val conferenceHostName: String?,
    val conferenceId: String?,
    val startTime: Long?,
    val memberType: String?,
    val memberConnectionMode: String?,
    val muteDataMode: String?,
    val speakerCount: Int?,
    val mainSpeakerCount: Int?,
    val messageTime: Long?,
    val conferenceType: String?,
    val connectionType: String?,
    val connectionMode: String?,
    val conferenceACL: Int?,
    val isMixingEnabled: Boolean = false,
    val isReconnect: Boolean = false,
    val isRecordingEnabled: Boolean = false,
    val sessionId: String?,
    val turnUserName: String?,
    val turnCredential: String?,
    val turnServers: List<Nothing?>?,
    val turnUrls: List<Nothing?>?,
    val offerSdp: String?,
    val remoteIceCandidates: List<Nothing?>?,
    val streamIds: List<Nothing?>?,
    val members: @kotlinx.serialization.Contextual HashMap<String, Any?>?,
    val host: DbSession?,
    val ssrcList: List<Nothing?>?,
    val invitedMembersObject: @kotlinx.serialization.Contextual HashMap<String, Any?>?,
    val isForceMuted: Boolean?,
    val unMuteRestricted: Boolean?,
    val audioMuteAll: MuteSettings?,
    val focusedMode: @kotlinx.serialization.Contextual HashMap<String, Any?>?,
    val mediaServerIp: String?,
    val videoGridSSRCList: List<Nothing?>?,
    val videoGridStreamIds: List<Nothing?>?,
    val videoGridPageDetails: PageCountInfo?,
    val extraProperties: @kotlinx.serialization.Contextual Map<String, Any?>?,
    val meetingTimeLimit: Long?,
    val expiryAlertBannerTiming: List<Nothing?>?,
    val screenType: String?,
    val firstJoinedTime: Long?,
    val joinedTime: Long?,
    val coHostsDetails: UserIdsTimeRequest?,
    val spotLightMode: MemberRestrictions?,
    val waitingRoomRequestUserIds: List<Nothing?>?,
    val waitingRoomRequestRejectedUserIds: List<Nothing?>?,
    val shareRequestedUserIds: List<Nothing?>?,
    val globalPinUsersList: List<Nothing?>?,
    val actionId: String?
) {
    // TURN credentials and the offer SDP are only reported as present or absent.
    override fun toString(): String {
        // isNullOrEmpty treats empty the same as null, so an empty credential or an empty server
        // list prints false, exactly like a missing one.
        val hasTurnUserName = !turnUserName.isNullOrEmpty()
        val hasTurnCredential = !turnCredential.isNullOrEmpty()
        val hasTurnServers = !turnServers.isNullOrEmpty()
        val hasTurnUrls = !turnUrls.isNullOrEmpty()
        val hasOfferSdp = !offerSdp.isNullOrEmpty()
        // Apart from the masked TURN fields and offerSdp, values are printed in full, including
        // the members and invitedMembersObject maps. extraProperties never appears in the string.
        // The offerSdp entry starts a new tab-indented line.
        return "{conferenceId=" + conferenceId + ", title=" + title +
            ", conferenceHostId=" + conferenceHostId +
            ", connectionDataMode=" + connectionDataMode +
            ", conferenceHostName=" + conferenceHostName +
            ", startTime=" + startTime +
            ", memberType=" + memberType +
            ", memberConnectionMode=" + memberConnectionMode +
            ", muteDataMode=" + muteDataMode +
            ", speakerCount=" + speakerCount +
            ", mainSpeakerCount=" + mainSpeakerCount +
            ", messageTime=" + messageTime +
            ", conferenceType=" + conferenceType +
            ", connectionType=" + connectionType +
            ", connectionMode=" + connectionMode +
            ", conferenceACL=" + conferenceACL +
            ", isMixingEnabled=" + isMixingEnabled +
            ", isReconnect=" + isReconnect +
            ", isRecordingEnabled=" + isRecordingEnabled +
            ", sessionId=" + sessionId +
            ", turnUserName=" + hasTurnUserName +
            ", turnCredential=" + hasTurnCredential +
            ", turnServers=" + hasTurnServers +
            ", turnUrls=" + hasTurnUrls +
            ",\n\tofferSdp=" + hasOfferSdp +
            ", remoteIceCandidates=" + remoteIceCandidates +
            ", streamIds=" + streamIds +
            ", members=" + members +
            ", host=" + host +
            ", ssrcList=" + ssrcList +
            ", invitedMembersObject=" + invitedMembersObject +
            ", isForceMuted=" + isForceMuted +
            ", unMuteRestricted=" + unMuteRestricted +
            ", audioMuteAll=" + audioMuteAll +
            " focusedMode=" + focusedMode +
            ", mediaServerIp=" + mediaServerIp +
            ", videoGridSSRCList=" + videoGridSSRCList +
            ", videoGridStreamIds=" + videoGridStreamIds +
            ", videoGridPageDetails=" + videoGridPageDetails +
            ", meetingTimeLimit=" + meetingTimeLimit +
            ", expiryAlertBannerTiming=" + expiryAlertBannerTiming +
            ", screenType=" + screenType +
            ", firstJoinedTime=" + firstJoinedTime +
            ", joinedTime=" + joinedTime +
            ", coHostsDetails=" + coHostsDetails +
            ", spotLightMode=" + spotLightMode +
            ", waitingRoomRequestUserIds=" + waitingRoomRequestUserIds +
            ", waitingRoomRequestRejectedUserIds=" + waitingRoomRequestRejectedUserIds +
            ", shareRequestedUserIds=" + shareRequestedUserIds +
            ", globalPinUsersList=" + globalPinUsersList +
            ", actionId=" + actionId + "}"
    }
}
