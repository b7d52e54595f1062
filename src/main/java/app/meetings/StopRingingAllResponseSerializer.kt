/*
 * Encodes and decodes MeetingEventMessage as five elements: conference id, module, message time,
 * connection type and action id. serialize writes each in descriptor index order, nulls included.
 * deserialize reads elements in whatever order the input gives them, one local per index, and
 * builds the message through its plain constructor from the values alone. An element absent from
 * the input therefore stays null rather than raising a missing-field error.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * One shared instance with no state kept between calls; every decode works on fresh locals.
 */
object StopRingingAllResponseSerializer : GeneratedSerializer<MeetingEventMessage> {

    /**
     * The count 5 must equal the addElement calls and the indices 0 to 4 used by serialize,
     * deserialize and childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.StopRingingAllResponse",
        this, 5
    ).apply {
        // The descriptor marks each element as not optional, while deserialize builds the message
        // from whatever elements arrived.
        addElement("conferenceId", false)
        addElement("module", false)
        addElement("messageTime", false)
        addElement("connectionType", false)
        // The serial name is lower-case actionid while the property is actionId, so a format that
        // matches names exactly fills index 4 only from an actionid key.
        addElement("actionid", false)
    }

    /**
     * Writes all five elements, including null ones, in index order; the encoder decides how a
     * null appears.
     */
    override fun serialize(encoder: Encoder, value: MeetingEventMessage) {
        val compositeOutput = encoder.beginStructure(descriptor)
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            0,
            String.serializer(),
            value.conferenceId
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            1,
            String.serializer(),
            value.module
        )
        // messageTime at index 2 is the only element not encoded as a String.
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            2,
            Long.serializer(),
            value.messageTime
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            3,
            String.serializer(),
            value.connectionType
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            4,
            String.serializer(),
            value.actionId
        )
        // Closes the structure opened by beginStructure; without it, a format such as JSON leaves
        // the object unterminated.
        compositeOutput.endStructure(descriptor)
    }

    /**
     * The order must match the descriptor: nullable Long at index 2 and nullable String at indices
     * 0, 1, 3 and 4, all sharing the one String serializer held in the local.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializerObject = String.serializer()
        return arrayOf(
            stringSerializerObject.nullable,
            stringSerializerObject.nullable,
            Long.serializer().nullable,
            stringSerializerObject.nullable,
            stringSerializerObject.nullable
        )
    }

    /**
     * Loops on decodeElementIndex until DECODE_DONE, then returns a message that may have any
     * field null.
     */
    override fun deserialize(decoder: Decoder): MeetingEventMessage {
        var isDone = false
        var i = 0
        // The locals are declared in a different order from the indices: longSerializerObject
        // holds index 2, and stringSerializerObject through stringSerializerObject4 hold indices
        // 0, 1, 3 and 4.
        var longSerializerObject: Long? = null
        var stringSerializerObject: String? = null
        var stringSerializerObject2: String? = null
        var stringSerializerObject3: String? = null
        var stringSerializerObject4: String? = null
        val compositeInput = decoder.beginStructure(descriptor)
        while (!isDone) {
            // Indices come in input order; any value other than DECODE_DONE and 0 to 4 throws
            // UnknownFieldException and abandons the decode.
            val k = compositeInput.decodeElementIndex(descriptor)
            when (k) {
                CompositeDecoder.DECODE_DONE -> {
                    isDone = true
                }

                0 -> {
                    i = i or 1
                    // The current local is passed as the previous value, so a repeated
                    // conferenceId is decoded again and the later reading replaces the earlier
                    // one.
                    stringSerializerObject = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        stringSerializerObject
                    )
                }

                1 -> {
                    i = i or 2
                    stringSerializerObject2 = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        stringSerializerObject2
                    )
                }

                2 -> {
                    i = i or 4
                    // Decoded as a nullable Long, so an explicit null gives null rather than
                    // failing.
                    longSerializerObject = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        Long.serializer(),
                        longSerializerObject
                    )
                }

                3 -> {
                    i = i or 8
                    stringSerializerObject3 = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        String.serializer(),
                        stringSerializerObject3
                    )
                }

                4 -> {
                    i = i or 16
                    stringSerializerObject4 = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        String.serializer(),
                        stringSerializerObject4
                    )
                }

                else -> throw UnknownFieldException(k)
            }
        }
        // Finishes reading the structure before the message is built.
        compositeInput.endStructure(descriptor)
        // Arguments follow descriptor index order: conference id, module, message time, connection
        // type, action id. For input {"conferenceId":"c","messageTime":5}, module, connectionType
        // and actionId come out null.
        return MeetingEventMessage(
            stringSerializerObject,
            stringSerializerObject2,
            longSerializerObject,
            stringSerializerObject3,
            stringSerializerObject4
        )
    }
}
