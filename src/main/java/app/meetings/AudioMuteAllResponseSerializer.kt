/*
 * Converts MuteSettings to and from a four-element structure through kotlinx.serialization. The
 * descriptor fixes element order and optionality, and serialize, deserialize and childSerializers
 * all address elements by those indices, so the three must change together. The excludedIds
 * serializer comes from MuteSettings.childSerializers, and deserialize checks presence with a bit
 * mask that covers only the two non-optional elements.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object AudioMuteAllResponseSerializer : GeneratedSerializer<MuteSettings> {
    /**
     * Index order is the contract shared by every method: muted 0, time 1, excludedIds 2,
     * unmuteRestricted 3. The second addElement argument marks an element optional, which is why
     * only indices 1 and 2 count toward the required mask in deserialize.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleOfferSDPResponse.AudioMuteAllResponse",
        this,
        4
    ).apply {
        addElement("muted", true)
        addElement("time", false)
        addElement("excludedIds", false)
        addElement("unmuteRestricted", true)
    }

    override fun serialize(encoder: Encoder, value: MuteSettings) {
        val descriptor: SerialDescriptor = this.descriptor
        val muted: Boolean = value.muted
        val unmuteRestricted: Boolean = value.unMuteRestricted

        val beginStructure: CompositeEncoder = encoder.beginStructure(descriptor)
        // Entries of MuteSettings.childSerializers are unwrapped with .value; index 2 supplies the
        // excludedIds serializer used here and in the other two methods.
        val companion = MuteSettings.childSerializers

        // Optional elements are written only when they differ from the default or defaults are encoded
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || muted) {
            beginStructure.encodeBooleanElement(descriptor, 0, muted)
        }
        // time and excludedIds are written unconditionally, null included, because the descriptor
        // marks them non-optional.
        beginStructure.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), value.time)
        beginStructure.encodeNullableSerializableElement(descriptor, 2, companion[2].value as KSerializer<Any>, value.excludedIds)

        // Same rule as muted: a true unmuteRestricted is always written, while false is written
        // only when the format asks for defaults; an omitted false decodes back to false.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || unmuteRestricted) {
            beginStructure.encodeBooleanElement(descriptor, 3, unmuteRestricted)
        }
        beginStructure.endStructure(descriptor)
    }

    /**
     * Element serializers in descriptor order; the nullable wrappers on 1 and 2 match the nullable
     * encode and decode calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val companion = MuteSettings.childSerializers
        return arrayOf(
            Boolean.serializer(),
            Long.serializer().nullable,
            (companion[2].value as KSerializer<Any>).nullable,
            Boolean.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): MuteSettings {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        val companion = MuteSettings.childSerializers

        // Bit mask of the elements that were read
        var seen = 0
        var muted = false
        var unmuteRestricted = false
        var time: Any? = null
        var excludedIds: Any? = null

        var hasMore = true
        while (hasMore) {
            // decodeElementIndex returns -1 when the structure is finished; any index outside 0..3
            // is rejected with UnknownFieldException.
            when (val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)) {
                -1 -> hasMore = false
                0 -> {
                    muted = beginStructure.decodeBooleanElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    time = beginStructure.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), time)
                    seen = seen or 2
                }
                2 -> {
                    excludedIds = beginStructure.decodeNullableSerializableElement(descriptor, 2, companion[2].value as KSerializer<Any>, excludedIds)
                    seen = seen or 4
                }
                3 -> {
                    unmuteRestricted = beginStructure.decodeBooleanElement(descriptor, 3)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        // Example for the check below: input with only time gives seen 2, and 2 and 6 is 2, not 6,
        // so throwMissingFieldException fires; time plus excludedIds gives 6 and passes.
        beginStructure.endStructure(descriptor)

        // excludedIds is cast unchecked to List<String>?.
        // time and excludedIds are required; an absent muted or unmuteRestricted stays false.
        if (seen and 0x6 != 0x6) throwMissingFieldException(seen, 0x6, descriptor)
        return MuteSettings(
            muted,
            time as Long?,
            excludedIds as List<String>?,
            unmuteRestricted
        )
    }
}
