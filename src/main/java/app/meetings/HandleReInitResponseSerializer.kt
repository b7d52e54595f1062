/*
 * Writes and reads ConferenceUpdateInfo as a seven-element structure: conference id, module, two
 * UpStreamResponse streams, session id, message time and action id. serialize emits every element
 * in descriptor index order, nulls included. deserialize takes elements in whatever order the
 * input gives them, records each arrival as a bit in a mask, and hands that mask with the values
 * to ConferenceUpdateInfo's masked constructor. childSerializers reports the same per-index
 * serializers that both paths use.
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
object HandleReInitResponseSerializer : GeneratedSerializer<ConferenceUpdateInfo> {
    /**
     * The count 7 must equal the number of addElement calls and cover every index from 0 to 6 used
     * below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleReInitResponse",
            this,
            7
        ).apply {
            // The false flag marks each element as not optional, so no element is treated as
            // having a default.
            addElement("conferenceId", false)
            addElement("module", false)
            addElement("upStream", false)
            addElement("downStream", false)
            addElement("sessionId", false)
            addElement("messageTime", false)
            // The serial name is lower-case actionid while the property is actionId, so a format
            // that matches names exactly fills index 6 only from an actionid key.
            addElement("actionid", false)
        }

    override fun serialize(
        encoder: Encoder,
        value: ConferenceUpdateInfo
    ) {
        // beginStructure and endStructure must bracket the seven element writes; without
        // endStructure, a format such as JSON leaves the object unterminated.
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
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            2,
            UpStreamResponseSerializer,
            value.upStream
        )
        // downStream reuses UpStreamResponseSerializer, so both stream fields share one encoded
        // shape.
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            3,
            UpStreamResponseSerializer,
            value.downStream
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            4,
            String.serializer(),
                    value.sessionId
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            5,
            Long.serializer(),
            value.messageTime
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            6,
            String.serializer(),
            value.actionId
        )
        compositeOutput.endStructure(descriptor)
    }

    /**
     * Loops on decodeElementIndex until DECODE_DONE. Each index has its own local, so elements may
     * arrive in any order.
     */
    override fun deserialize(decoder: Decoder): ConferenceUpdateInfo {
        var isDone = false
        // Bit n is set when element n arrives. All seven present gives 1+2+4+8+16+32+64 = 127;
        // input with only conferenceId and module gives 3.
        var i = 0
        var stringSerializerObject: String? = null
        var stringSerializerObject2: String? = null
        var upStreamResponseSerializerObject: UpStreamResponse? = null
        var downStreamResponseSerializerObject: UpStreamResponse? = null
        var stringSerializerObject3: String? = null
        var longSerializerObject: Long? = null
        var stringSerializerObject4: String? = null
        val compositeInput = decoder.beginStructure(descriptor)
        while (!isDone) {
            // Any index other than DECODE_DONE and 0 to 6 throws UnknownFieldException and
            // abandons the decode.
            val k = compositeInput.decodeElementIndex(descriptor)
            when (k) {
                CompositeDecoder.DECODE_DONE -> isDone = true
                0 -> {
                    i = i or 1
                    // The current local is passed as the previous value, so a repeated element is
                    // decoded again and the later reading replaces the earlier one.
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
                    upStreamResponseSerializerObject =
                        compositeInput.decodeNullableSerializableElement(
                            descriptor,
                            2,
                            UpStreamResponseSerializer,
                            upStreamResponseSerializerObject
                        )
                }

                3 -> {
                    i = i or 8
                    downStreamResponseSerializerObject =
                        compositeInput.decodeNullableSerializableElement(
                            descriptor,
                            3,
                            UpStreamResponseSerializer,
                            downStreamResponseSerializerObject
                        )
                }

                4 -> {
                    i = i or 16
                    stringSerializerObject3 = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        String.serializer(),
                        stringSerializerObject3
                    )
                }

                5 -> {
                    i = i or 32
                    longSerializerObject = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        Long.serializer(),
                        longSerializerObject
                    )
                }

                6 -> {
                    i = i or 64
                    stringSerializerObject4 = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        String.serializer(),
                        stringSerializerObject4
                    )
                }

                else -> throw UnknownFieldException(k)
            }
        }
        // Finishes reading the structure before construction, so any check in
        // ConferenceUpdateInfo's constructor runs after the input is consumed.
        compositeInput.endStructure(descriptor)
        // After the mask, arguments follow descriptor index order, so sessionId comes before
        // messageTime, matching indices 4 and 5.
        return ConferenceUpdateInfo(
            i,
            stringSerializerObject,
            stringSerializerObject2,
            upStreamResponseSerializerObject,
            downStreamResponseSerializerObject,
            stringSerializerObject3,
            longSerializerObject,
            stringSerializerObject4
        )
    }

    /**
     * The order must match the descriptor: nullable String at indices 0, 1, 4 and 6, nullable
     * UpStreamResponse at 2 and 3, and nullable Long at 5.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Despite its name, this local holds the String serializer; all four string slots share
        // it.
        val intSerializerObject = String.serializer()
        return arrayOf(
            intSerializerObject.nullable,
            intSerializerObject.nullable,
            UpStreamResponseSerializer.nullable,
            UpStreamResponseSerializer.nullable,
            intSerializerObject.nullable,
            Long.serializer().nullable,
            intSerializerObject.nullable
        )
    }
}
