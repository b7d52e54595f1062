/*
 * Reads and writes ConferenceEvent as a five-element structure: conferenceId, module, userIds,
 * messageTime and actionUserId, all nullable. deserialize loops over the element indexes the
 * decoder reports and stores each value in an untyped local. It also records a bit per element
 * read. Unlike a self-checking serializer, it performs no presence check itself and hands the mask
 * to ConferenceEvent's mask-taking constructor. The userIds serializer is not built here; it is
 * read from ConferenceEvent's own child serializers, and the same one is used for decoding and
 * encoding.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * The element order in descriptor is the contract shared by childSerializers, deserialize and
 * serialize.
 */
internal object HandleUpdateGlobalPinResponseSerializer : GeneratedSerializer<ConferenceEvent> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUpdateGlobalPinResponse", this, 5).apply {
        addElement("conferenceId", false)
        addElement("module", false)
        addElement("userIds", false)
        addElement("messageTime", false)
        addElement("actionUserId", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Index 2 is taken from the value of entry 2 in ConferenceEvent.childSerializers(), so
        // userIds follows whatever serializer ConferenceEvent declares for that slot.
        return arrayOf(String.serializer().nullable, String.serializer().nullable, ConferenceEvent.childSerializers()[2].value.nullable, Long.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): ConferenceEvent {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        var reading = true
        // bit mask of the elements that were read
        var i = 0
        var conferenceId: Any? = null
        var module: Any? = null
        var userIds: Any? = null
        var messageTime: Any? = null
        var actionUserId: Any? = null

        // Elements may arrive in any order or repeat; -1 from decodeElementIndex ends the loop,
        // and any index above 4 throws.
        while (reading) {
            when (val elementIndex = composite.decodeElementIndex(desc)) {
                -1 -> reading = false
                0 -> {
                    conferenceId = composite.decodeNullableSerializableElement<Any>(desc, 0, String.serializer(), conferenceId)
                    i = i or 1
                }
                1 -> {
                    module = composite.decodeNullableSerializableElement<Any>(desc, 1, String.serializer(), module)
                    i = i or 2
                }
                2 -> {
                    // This uses the same borrowed serializer as childSerializers, so the
                    // descriptor and the actual decoding agree on the list's form.
                    userIds = composite.decodeNullableSerializableElement<Any>(desc, 2, ConferenceEvent.childSerializers()[2].value, userIds)
                    i = i or 4
                }
                3 -> {
                    messageTime = composite.decodeNullableSerializableElement<Any>(desc, 3, Long.serializer(), messageTime)
                    i = i or 8
                }
                4 -> {
                    actionUserId = composite.decodeNullableSerializableElement<Any>(desc, 4, String.serializer(), actionUserId)
                    i = i or 16
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }

        composite.endStructure(desc)
        // i has bit n set for each element n that was read, for example 0x1f when all five are
        // present. It is passed as the first argument so ConferenceEvent's constructor receives
        // the mask.
        return ConferenceEvent(i, conferenceId as String?, module as String?, userIds as List<String>?, messageTime as Long?, actionUserId as String?)
    }

    /**
     * The values are written in index order 0 to 4, matching descriptor, and null values are
     * passed on too.
     */
    override fun serialize(encoder: Encoder, value: ConferenceEvent) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        composite.encodeNullableSerializableElement(desc, 0, String.serializer(), value.conferenceId)
        composite.encodeNullableSerializableElement(desc, 1, String.serializer(), value.module)
        composite.encodeNullableSerializableElement(desc, 2, ConferenceEvent.childSerializers()[2].value, value.userIds)
        composite.encodeNullableSerializableElement(desc, 3, Long.serializer(), value.messageTime)
        composite.encodeNullableSerializableElement(desc, 4, String.serializer(), value.actionUserId)
        composite.endStructure(desc)
    }
}
