/*
 * Describes one meeting participant as an immutable data class: identity, role, audio and video
 * state, stream ids, pin and spotlight flags and join times, plus a mutable extras slot set after
 * construction. Equality compares every constructor property and extras, while the hash leaves one
 * flag out, which still keeps equal members hashing alike. Because extras lives outside the
 * constructor, copy() yields a member whose extras is null.
 */
package app.meeting.model

import app.meeting.extras.MemberExtras

data class RTCPMeetingsMember(val rtcpUserId: String,
                   private val name: String?,
                   val viewType: ViewType = ViewType.USER,
                   val memberType: MemberType = MemberType.SILENT,
                   val role: ParticipantRole = ParticipantRole.NONE,
                   val audioEnabled: Boolean = true,
                   val enableAudioRestricted: Boolean = false,
                   val enableVideoRestricted: Boolean = false,
                   val videoEnabled: Boolean = true,
                   val speaking: Boolean = false,
                   val deviceType: DeviceType = DeviceType.UNKNOWN,
                   val stageStreamId: String? = null,
                   val gridStreamId: String? = null,
                   val ringing: Boolean = false,
                   val isInSpotlight: Boolean = false,
                   val isGlobalPinned: Boolean = false,
                   val isLocalPinned: Boolean = false,
                   val isGuest: Boolean = rtcpUserId.startsWith("RT_2_"),
                   val firstJoinedTime: Long? = null,
                   val joinedTime: Long? = null) {

    /**
     * Part of equals and hashCode, so setting it on a member already stored in a hashed set or
     * used as a map key changes its hash.
     */
    var extras: MemberExtras? = null

    /**
     * The name property is private, so callers read it through this accessor, which may return
     * null.
     */
    fun getName() : String? {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other fails here through the safe call.
        if (javaClass != other?.javaClass) return false

        other as RTCPMeetingsMember

        if (rtcpUserId != other.rtcpUserId) return false
        if (name != other.name) return false
        if (viewType != other.viewType) return false
        if (memberType != other.memberType) return false
        if (role != other.role) return false
        if (audioEnabled != other.audioEnabled) return false
        if (enableAudioRestricted != other.enableAudioRestricted) return false
        if (enableVideoRestricted != other.enableVideoRestricted) return false
        if (videoEnabled != other.videoEnabled) return false
        if (speaking != other.speaking) return false
        if (deviceType != other.deviceType) return false
        if (stageStreamId != other.stageStreamId) return false
        if (gridStreamId != other.gridStreamId) return false
        if (ringing != other.ringing) return false
        if (isInSpotlight != other.isInSpotlight) return false
        if (isGlobalPinned != other.isGlobalPinned) return false
        if (isLocalPinned != other.isLocalPinned) return false
        if (isGuest != other.isGuest) return false
        if (firstJoinedTime != other.firstJoinedTime) return false
        if (joinedTime != other.joinedTime) return false
        // Two members that differ only in extras are unequal, including a member and its own
        // copy() once extras was set on the original.
        if (extras != other.extras) return false

        return true
    }

    // isLocalPinned does not take part in the hash
    override fun hashCode(): Int {
        var result = rtcpUserId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + viewType.hashCode()
        result = 31 * result + memberType.hashCode()
        result = 31 * result + role.hashCode()
        result = 31 * result + audioEnabled.hashCode()
        result = 31 * result + enableAudioRestricted.hashCode()
        result = 31 * result + enableVideoRestricted.hashCode()
        result = 31 * result + videoEnabled.hashCode()
        result = 31 * result + speaking.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + (stageStreamId?.hashCode() ?: 0)
        result = 31 * result + (gridStreamId?.hashCode() ?: 0)
        result = 31 * result + ringing.hashCode()
        result = 31 * result + isInSpotlight.hashCode()
        result = 31 * result + isGlobalPinned.hashCode()
        result = 31 * result + isGuest.hashCode()
        result = 31 * result + (firstJoinedTime?.hashCode() ?: 0)
        result = 31 * result + (joinedTime?.hashCode() ?: 0)
        result = 31 * result + (extras?.hashCode() ?: 0)
        return result
    }
}
