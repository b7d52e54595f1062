/*
 * Carries a conference connection answer: the answer SDP, remote ICE candidates, media server
 * address and connection details, decoded by HandleAnswerSdpResponseSerializer. The seen-mask
 * constructor requires that all eight elements were read. The companion's lazily built child
 * serializers give each element's type by descriptor index, with the candidate list handled by
 * RemoteIceCandidatesResponseSerializer.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleAnswerSdpResponseSerializer::class)
data class ConferenceConnectionResponse(
    val conferenceId: String?,
    val connectionDataMode: Int?,
    val remoteIceCandidates: List<RemoteIceCandidatesResponse>?,
    val answerSdp: String?,
    val mediaServerIp: String?,
    val connectionType: String?,
    val messageTime: Long?,
    val actionId: String?
) {
    /** [seen] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, conferenceId: String?, connectionDataMode: Int?, remoteIceCandidates: List<RemoteIceCandidatesResponse>?, answerSdp: String?, mediaServerIp: String?, connectionType: String?, messageTime: Long?, actionId: String?) :
        this(conferenceId, connectionDataMode, remoteIceCandidates, answerSdp, mediaServerIp, connectionType, messageTime, actionId) {
        // 0xff covers eight bits, one per element. For example, seen = 0xfb has bit 2 clear, so
        // element 2 was never read and decoding fails even though its property type is nullable.
        if (seen and 0xff != 0xff) throwMissingFieldException(seen, 0xff, HandleAnswerSdpResponseSerializer.descriptor)
    }

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { Int.serializer() },
            lazy { ListSerializer(RemoteIceCandidatesResponseSerializer) },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    // The answer SDP is only reported as present or absent, not its content.
    override fun toString(): String =
        "{conferenceId=$conferenceId, connectionDataMode=$connectionDataMode, remoteIceCandidates=$remoteIceCandidates, answerSdp=${!answerSdp.isNullOrEmpty()}, mediaServerIp=$mediaServerIp, connectionType=$connectionType, messageTime=$messageTime, actionId=$actionId}"
}
