/*
 * Converts ConferenceConnectionResponse to and from any kotlinx.serialization format under eight
 * element names. The descriptor fixes each name's index. deserialize reads elements in whatever
 * order the decoder reports them, keeps each in a local variable, records which indices arrived in
 * a bit mask, and passes the mask and all eight values to the response's mask-taking constructor.
 * serialize writes all eight fields by index, nulls included. The list serializer at index 2 is
 * taken from the response type's own table in every method, so the addElement order, the when
 * branches, serialize and childSerializers must all keep the same index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

// Written in the form of a plugin-generated serializer, using the library's internal helpers.
@OptIn(InternalSerializationApi::class)
object HandleAnswerSdpResponseSerializer : GeneratedSerializer<ConferenceConnectionResponse> {
    /**
     * The count 8 must equal the number of addElement calls below. Passing this object lets the
     * descriptor take each element's own descriptor from childSerializers().
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleAnswerSdpResponse",
        HandleAnswerSdpResponseSerializer,
        8,
    ).apply {
        // An element's position in this list is its index in every method below. false marks the
        // element as not optional in the descriptor.
        addElement("conferenceId", false)
        addElement("connectionDataMode", false)
        addElement("remoteIceCandidates", false)
        addElement("answerSdp", false)
        addElement("mediaServerIp", false)
        addElement("connectionType", false)
        addElement("messageTime", false)
        // The wire name is lower-case actionid while serialize reads value.actionId, so input must
        // use this spelling to fill that field.
        addElement("actionid", false)
    }

    override fun deserialize(decoder: Decoder): ConferenceConnectionResponse =
        decoder.beginStructure(descriptor).run {
            // Bit i is set once element i has been read. For example, input holding only
            // conferenceId (0) and answerSdp (3) gives 1 or 8 = 9.
            var seen = 0
            var confId: String? = null
            var connectionDataMode: Int? = null
            var iceCandidates: List<RemoteIceCandidatesResponse>? = null
            var answerSdp: String? = null
            var mediaServerIp: String? = null
            var connectionType: String? = null
            var messageTime: Long? = null
            var actionid: String? = null
            // Loops until the decoder reports DECODE_DONE. A repeated key overwrites its local and
            // sets the same bit again, which leaves the mask unchanged.
            loop@ while (true) {
                val i = decodeElementIndex(descriptor)
                when (i) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // Each branch passes the local's current value as the previous value and
                    // stores whatever is decoded, which may be null.
                    0 -> confId = decodeNullableSerializableElement(
                        descriptor,
                        i,
                        StringSerializer,
                        confId,
                    )

                    1 -> connectionDataMode = decodeNullableSerializableElement(
                        descriptor,
                        i,
                        IntSerializer,
                        connectionDataMode,
                    )

                    // The list serializer comes from the response type's shared table and is cast
                    // to the nullable list type that this local holds.
                    2 -> iceCandidates = decodeNullableSerializableElement(
                        descriptor,
                        i,
                        ConferenceConnectionResponse.childSerializers[i].value as KSerializer<List<RemoteIceCandidatesResponse>?>,
                        iceCandidates,
                    )

                    3 -> answerSdp = decodeNullableSerializableElement(
                        descriptor,
                        i,
                        StringSerializer,
                        answerSdp,
                    )

                    4 -> mediaServerIp = decodeNullableSerializableElement(
                        descriptor,
                        i,
                        StringSerializer,
                        mediaServerIp,
                    )

                    5 -> connectionType = decodeNullableSerializableElement(
                        descriptor,
                        i,
                        StringSerializer,
                        connectionType,
                    )

                    6 -> messageTime = decodeNullableSerializableElement(
                        descriptor,
                        i,
                        LongSerializer,
                        messageTime,
                    )

                    7 -> actionid = decodeNullableSerializableElement(
                        descriptor,
                        i,
                        StringSerializer,
                        actionid,
                    )

                    else -> throw UnknownFieldException(i)
                }
                // Bit mask of the elements that were present in the input
                seen = seen or (1 shl i)
            }
            // The structure is closed before the result is built. Any element never reported keeps
            // its initial null and its bit stays 0.
            endStructure(descriptor)
            // The mask goes first, followed by the eight values in descriptor index order.
            ConferenceConnectionResponse(
                seen,
                confId,
                connectionDataMode,
                iceCandidates,
                answerSdp,
                mediaServerIp,
                connectionType,
                messageTime,
                actionid,
            )
        }

    /**
     * Wraps each element serializer as nullable, in index order, because the descriptor builds its
     * element descriptors from this array.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = ConferenceConnectionResponse.childSerializers
        return arrayOf(
            StringSerializer.nullable,
            IntSerializer.nullable,
            (childSerializers[2].value as KSerializer<List<RemoteIceCandidatesResponse>>).nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable,
        )
    }

    /**
     * Writes every element, including null ones, in index order. No element is skipped when it is
     * null.
     */
    override fun serialize(encoder: Encoder, value: ConferenceConnectionResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        val childSerializers = ConferenceConnectionResponse.childSerializers
        compositeEncoder.run {
            encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.conferenceId)
            encodeNullableSerializableElement(
                descriptor,
                1,
                IntSerializer,
                value.connectionDataMode,
            )
            encodeNullableSerializableElement(
                descriptor,
                2,
                childSerializers[2].value as KSerializer<List<RemoteIceCandidatesResponse>?>,
                value.remoteIceCandidates,
            )
            encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.answerSdp)
            encodeNullableSerializableElement(
                descriptor,
                4,
                StringSerializer,
                value.mediaServerIp,
            )
            encodeNullableSerializableElement(
                descriptor,
                5,
                StringSerializer,
                value.connectionType,
            )
            encodeNullableSerializableElement(descriptor, 6, LongSerializer, value.messageTime)
            encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.actionId)
        }
        // Called only after all eight elements are written, so the output holds the complete
        // structure.
        compositeEncoder.endStructure(descriptor)
    }
}
