/*
 * Maps call-model participants into CallParticipantDetail values and decides which of the
 * passed-in video sources each one receives. The JvmName sets the class name seen from Java.
 */
@file:JvmName("CallParticipantDetailKt")

package com.zoho.cliq.direct_call_core.entity

import app.call.model.CallParticipant

import com.zoho.cliq.direct_call_core.loggers.callLogD

fun List<CallParticipant>.toDomain(localVideo: Video?, remoteVideo: Video?, screenShareVideo: Video?): List<CallParticipantDetail> {
    return map {
        // Both log lines run once per participant, so an empty list logs nothing and maps to an
        // empty list.
        callLogD(this, "CallParticipantDetail toDomain: local video ${localVideo?.toString()}, remote video - ${remoteVideo?.toString()}, screenShareVideo - $screenShareVideo")
        callLogD(this, "CallParticipantDetail toDomain: participant ${it.userId} isScreenSharing=${it.isScreenSharing}")
        // The local participant gets a copy of localVideo with mirrorVideo taken from the
        // participant, or null if localVideo is null. Every other participant gets the same
        // remoteVideo, so two remote participants share one. screenShareVideo is kept only when
        // isScreenSharing is true.
        CallParticipantDetail(
            callId = it.callId,
            userId = it.userId,
            userName = it.userName,
            userDescription = it.userDescription,
            isMicMuted = it.isMicMuted,
            micActionTime = it.micActionTime,
            isVideoSwitched = it.isVideoSwitched,
            isVideoMuted = it.isVideoMuted,
            videoActionTime = it.videoActionTime,
            isScreenSharing = it.isScreenSharing,
            screenShareActionTime = it.screenShareActionTime,
            memberRole = it.memberRole,
            isLocalUser = it.isLocalUser,
            video = if (it.isLocalUser) localVideo?.copy(mirrorVideo = it.isMirrorVideo) else remoteVideo,
            screenShareVideo = if (it.isScreenSharing) screenShareVideo else null
        )
    }
}
