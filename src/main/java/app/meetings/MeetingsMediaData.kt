/*
 * Carries one media operation and its optional data, such as SDP, stream and user ids, grid page
 * requests, an ICE candidate or a custom message. As a data class, its equals covers these
 * thirteen properties. hashCode and toString are written by hand so that both include an
 * iceConnectionState slot with no matching property: it is printed as null and counted in the hash
 * as a null term.
 */
package app.meetings

import app.webrtc2.IceCandidateWrapper
import app.meeting.model.CustomMessage

data class MeetingsMediaData(
    val mediaOperation: MediaOperation,
    val sdp: String? = null,
    val screenShareStreamId: String? = null,
    val reconnection: Boolean = false,
    val retry: Boolean = false,
    val gridPageNumber: Int? = null,
    val userIds: List<String>? = null,
    val streamIds: List<String>? = null,
    val streamIdUserId: Map<String, String>? = null,
    val streamIdTimestamp: Map<String, Long>? = null,
    val gridPageDetails: LinkedHashMap<String, List<AudioGridRequest>>? = null,
    val iceCandidate: IceCandidateWrapper? = null,
    val customMessage: app.meeting.model.CustomMessage? = null
) {
    override fun hashCode(): Int {
        // Uses a 31-based combination in declaration order; a null property contributes 0 before
        // the next multiply.
        var result = mediaOperation.hashCode()
        result = result * 31 + (sdp?.hashCode() ?: 0)
        result = result * 31 + (screenShareStreamId?.hashCode() ?: 0)
        result = result * 31 + reconnection.hashCode()
        result = result * 31 + retry.hashCode()
        result = result * 31 + (gridPageNumber?.hashCode() ?: 0)
        result = result * 31 + (userIds?.hashCode() ?: 0)
        result = result * 31 + (streamIds?.hashCode() ?: 0)
        result = result * 31 + (streamIdUserId?.hashCode() ?: 0)
        result = result * 31 + (streamIdTimestamp?.hashCode() ?: 0)
        result = result * 31 + (gridPageDetails?.hashCode() ?: 0)
        result = result * 31 + (iceCandidate?.hashCode() ?: 0)
        // The ice connection state is always null and adds only a factor of 31
        result = result * 961 + (customMessage?.hashCode() ?: 0)
        return result
    }

    /**
     * The text begins with RTCPMeetingsMediaData rather than this class's name, so anything
     * matching this output has to use that prefix.
     */
    override fun toString(): String {
        return "RTCPMeetingsMediaData(mediaOperation=" + mediaOperation + ", sdp=" + sdp + ", screenShareStreamId=" +
            screenShareStreamId + ", reconnection=" + reconnection + ", retry=" + retry + ", gridPageNumber=" +
            gridPageNumber + ", userIds=" + userIds + ", streamIds=" + streamIds + ", streamIdUserId=" +
            streamIdUserId + ", streamIdTimestamp=" + streamIdTimestamp + ", gridPageDetails=" + gridPageDetails +
            ", iceCandidate=" + iceCandidate + ", iceConnectionState=null, customMessage=" + customMessage + ")"
    }
}
