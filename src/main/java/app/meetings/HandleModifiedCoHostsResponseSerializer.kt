/*
 * Reads and writes MeetingLayoutUpdate as a six-element structure whose elements are all nullable.
 * deserialize asks the decoder for element indexes in whatever order they arrive and stores each
 * value in an untyped local. It also ORs that element's bit into a mask. After endStructure, every
 * bit must be set or it throws, so a key sent as null is accepted but a missing key is not.
 * serialize writes the six elements in descriptor order. The file-level opt-in and suppressions
 * let it reach kotlinx internal serializer types.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Both directions depend on the element indexes 0 to 5 agreeing across descriptor,
 * childSerializers, deserialize and serialize; reordering one without the others misroutes values.
 */
object HandleModifiedCoHostsResponseSerializer : GeneratedSerializer<MeetingLayoutUpdate> {
    /** Serializer of element 4, the co-host id list. */
    @Suppress("UNCHECKED_CAST")
    private val coHostUserIdsSerializer = ListSerializer(String.serializer()) as KSerializer<Any>

    /**
     * Element index is the order of addElement calls, and every element is added as non-optional,
     * which is why deserialize demands all six bits.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleModifiedCoHostsResponse", this, 6).apply {
        addElement("conferenceId", false)
        addElement("actionUserId", false)
        addElement("messageTime", false)
        addElement("module", false)
        addElement("cohostUserIds", false)
        // The wire key is spelled "actionid" in lower case, so input must use that exact spelling
        // to fill actionId.
        addElement("actionid", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entry n serves element n of the descriptor, and each entry is wrapped in nullable to
        // match the nullable properties.
        return arrayOf(String.serializer().nullable, String.serializer().nullable, Long.serializer().nullable, String.serializer().nullable, coHostUserIdsSerializer.nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): MeetingLayoutUpdate {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        var reading = true
        // bit mask of the elements that were read
        var i = 0
        var conferenceId: Any? = null
        var actionUserId: Any? = null
        var messageTime: Any? = null
        var module: Any? = null
        var coHostUserIds: Any? = null
        var actionId: Any? = null

        while (reading) {
            // The decoder returns -1 once the structure has no more elements, which ends the loop;
            // any index above 5 is rejected as an unknown field.
            when (val elementIndex = composite.decodeElementIndex(desc)) {
                -1 -> reading = false
                0 -> {
                    // The current local is passed back as the previous value, so a repeated key is
                    // decoded again into the same slot rather than being rejected.
                    conferenceId = composite.decodeNullableSerializableElement<Any>(desc, 0, String.serializer(), conferenceId)
                    i = i or 1
                }
                1 -> {
                    actionUserId = composite.decodeNullableSerializableElement<Any>(desc, 1, String.serializer(), actionUserId)
                    i = i or 2
                }
                2 -> {
                    messageTime = composite.decodeNullableSerializableElement<Any>(desc, 2, Long.serializer(), messageTime)
                    i = i or 4
                }
                3 -> {
                    module = composite.decodeNullableSerializableElement<Any>(desc, 3, String.serializer(), module)
                    i = i or 8
                }
                4 -> {
                    // The list uses the cast list serializer, so it is decoded as a list of
                    // strings.
                    coHostUserIds = composite.decodeNullableSerializableElement<Any>(desc, 4, coHostUserIdsSerializer, coHostUserIds)
                    i = i or 16
                }
                5 -> {
                    actionId = composite.decodeNullableSerializableElement<Any>(desc, 5, String.serializer(), actionId)
                    i = i or 32
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }

        composite.endStructure(desc)
        // 0x3f has one bit for each of the six elements; for example, if only module is missing, i
        // is 0x37, which is not equal to 0x3f, so it throws.
        if (i and 0x3f != 0x3f) throwMissingFieldException(i, 0x3f, desc)
        // The locals are typed Any? so one decode call shape fits every element; the casts restore
        // each property's type, and the list cast is unchecked.
        return MeetingLayoutUpdate(conferenceId as String?, actionUserId as String?, messageTime as Long?, module as String?, coHostUserIds as List<String>?, actionId as String?)
    }

    /**
     * Every element is handed to the encoder, null or not, in index order, mirroring the six
     * required elements the decoder expects.
     */
    override fun serialize(encoder: Encoder, value: MeetingLayoutUpdate) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        composite.encodeNullableSerializableElement(desc, 0, String.serializer(), value.conferenceId)
        composite.encodeNullableSerializableElement(desc, 1, String.serializer(), value.actionUserId)
        composite.encodeNullableSerializableElement(desc, 2, Long.serializer(), value.messageTime)
        composite.encodeNullableSerializableElement(desc, 3, String.serializer(), value.module)
        composite.encodeNullableSerializableElement(desc, 4, coHostUserIdsSerializer, value.coHostUserIds)
        composite.encodeNullableSerializableElement(desc, 5, String.serializer(), value.actionId)
        composite.endStructure(desc)
    }
}
