/*
 * Describes one member of a call: mic, video and screen-share flags, each paired with an action
 * time, plus role, local-user and mirroring flags. It is keyed by pkId and callId, and as a data
 * class it gets value equality and copy.
 */
package app.call.model

import com.zoho.cliq.direct_call_core.entity.MemberRole

data class CallParticipant(
    val pkId: Long,
    val callId: String,
    val userId: String,
    val userName: String?,
    val userDescription: String?,
    val isMicMuted: Boolean,
    val micActionTime: Long,
    val isVideoSwitched: Boolean,
    val isVideoMuted: Boolean,
    val videoActionTime: Long,
    val isScreenSharing: Boolean,
    val screenShareActionTime: Long,
    val memberRole: MemberRole,
    val isLocalUser: Boolean,
    val isMirrorVideo: Boolean
){
    /**
     * The nullable userName and userDescription print as null when absent. trimMargin removes
     * everything up to each bar, so every field line starts with two spaces inside the bracketed
     * block.
     */
    override fun toString(): String {
        return """
  |CallParticipant [
  |  pkId: $pkId
  |  callId: $callId
  |  userId: $userId
  |  userName: ${userName}
  |  userDescription: $userDescription
  |  isMicMuted: ${isMicMuted}
  |  micActionTime: $micActionTime
  |  isVideoSwitched: $isVideoSwitched
  |  isVideoMuted: $isVideoMuted
  |  videoActionTime: ${videoActionTime}
  |  isScreenSharing: ${isScreenSharing}
  |  screenShareActionTime: $screenShareActionTime
  |  memberRole: ${memberRole}
  |  isLocalUser: $isLocalUser
  |  isMirrorVideo: $isMirrorVideo
  |]
  """.trimMargin()
    }
}
