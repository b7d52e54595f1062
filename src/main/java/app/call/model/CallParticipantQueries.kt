/*
 * Declares the participant table's reads and writes for a call. Each read returns a SQLDelight
 * Query whose rows become either a caller's mapper result or a CallParticipant, and the writes run
 * through the Transacter this interface extends.
 */
package app.call.model

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.zoho.cliq.direct_call_core.entity.MemberRole

/**
 * The queries of callParticipant.sq, in the form SQLDelight 1.x generates them;
 * CallParticipantQueriesImpl runs them.
 */
interface CallParticipantQueries : Transacter {
  /**
   * The mapper receives the columns in table order, with memberRole passed as a MemberRole rather
   * than its stored string.
   */
  fun <T : Any> getCallParticipants(callId: String, mapper: (
    pkId: Long,
    callId: String,
    userId: String,
    userName: String?,
    userDescription: String?,
    isMicMuted: Boolean,
    micActionTime: Long,
    isVideoSwitched: Boolean,
    isVideoMuted: Boolean,
    videoActionTime: Long,
    isScreenSharing: Boolean,
    screenShareActionTime: Long,
    memberRole: MemberRole,
    isLocalUser: Boolean,
    isMirrorVideo: Boolean
  ) -> T): Query<T>

  fun getRemoteUser(callId: String): Query<CallParticipant>

  fun getUserDetails(callId: String, userId: String): Query<CallParticipant>

  /**
   * In this insert, screenShareActionTime comes before isScreenSharing, the reverse of the
   * mapper's order, so positional arguments must follow this list.
   */
  fun insertParticipantDetail(
    callId: String,
    userId: String,
    userName: String?,
    userDescription: String?,
    isMicMuted: Boolean,
    micActionTime: Long,
    isVideoSwitched: Boolean,
    isVideoMuted: Boolean,
    videoActionTime: Long,
    screenShareActionTime: Long,
    isScreenSharing: Boolean,
    memberRole: MemberRole,
    isLocalUser: Boolean,
    isMirrorVideo: Boolean
  )

  /**
   * Each update takes its new values first and the callId and userId pair that picks the row last.
   */
  fun updateMicState(isMicMuted: Boolean, micActionTime: Long, callId: String, userId: String)

  fun updateMirrorVideoState(isMirrorVideo: Boolean, callId: String, userId: String)

  fun updateScreenShareState(isScreenSharing: Boolean, screenShareActionTime: Long, callId: String, userId: String)

  fun updateVideoState(isVideoMuted: Boolean, videoActionTime: Long, callId: String, userId: String)
}
