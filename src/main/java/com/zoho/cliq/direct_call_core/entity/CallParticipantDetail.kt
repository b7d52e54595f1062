/*
 * Describes one participant as a snapshot: mic, video and screen-share flags each paired with an
 * action time, plus role, whether it is the local user, and the attached video sources.
 */
package com.zoho.cliq.direct_call_core.entity

data class CallParticipantDetail(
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
    val video: Video?,
    val screenShareVideo: Video?,
)
