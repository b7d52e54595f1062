/*
 * Carries the three ICE candidate fields through RemoteIceCandidatesResponseSerializer. The masked
 * constructor rejects decoded input that lacks any element, and toString reports only whether the
 * two strings are non-empty.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.meetings

import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = RemoteIceCandidatesResponseSerializer::class)
data class RemoteIceCandidatesResponse(
    val sdpMLineIndex: Int?,
    val candidate: String?,
    val sdpMid: String?
) {

    constructor(
        seen: Int,
        sdpMLineIndex: Int?,
        candidate: String?,
        sdpMid: String?
    ) : this(sdpMLineIndex, candidate, sdpMid) {
        // all three elements are required, so every bit of the mask must be set
        if (7 != (seen and 7)) {
            // For example, seen = 5 lacks bit 1, so a payload without candidate throws, even
            // though candidate itself may be null.
            throwMissingFieldException(seen, 7, RemoteIceCandidatesResponseSerializer.descriptor)
        }
    }

    /**
     * Replaces the data class toString, so logs show true or false instead of the candidate and
     * sdpMid text.
     */
    override fun toString(): String {
        return "{" +
                "sdpMLineIndex=" + sdpMLineIndex +
                ", candidate=" + (!candidate.isNullOrEmpty()) +
                ", sdpMid=" + (!sdpMid.isNullOrEmpty()) +
                '}'
    }
}
