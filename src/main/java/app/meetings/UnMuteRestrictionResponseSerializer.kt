/*
 * A kotlinx.serialization serializer for MuteExclusions, with a nullable list of excluded ids and
 * an unmute-restricted flag. Decoding treats the ids as required but the flag as optional with a
 * default of false. Encoding leaves out a false flag unless the format asks for defaults.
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
import kotlinx.serialization.internal.throwMissingFieldException

object UnMuteRestrictionResponseSerializer : GeneratedSerializer<MuteExclusions> {
    /**
     * Only unmuteRestricted is marked optional, so it is the only element that may be absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUnMuteRestrictionStatusResponse.UnMuteRestrictedAudioResponse", this, 2).apply {
        this.addElement("excludedIds", false)
        this.addElement("unmuteRestricted", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The list serializer comes from MuteExclusions' own lazy childSerializers, so both
        // directions use the same one.
        return arrayOf(MuteExclusions.childSerializers[0].value.nullable, Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): MuteExclusions {
        val desc = descriptor
        val dec: CompositeDecoder = decoder.beginStructure(desc)
        val _childSerializers = MuteExclusions.childSerializers
        var index = 0
        var excludedIds: List<String>? = null
        // This default of false stays in place when the key is absent.
        var unMuteRestricted = false
        var localstart = true
        while (localstart) {
            val i = dec.decodeElementIndex(desc)
            when (i) {
                0 -> {
                    excludedIds = dec.decodeNullableSerializableElement(desc, 0, _childSerializers[0].value, excludedIds) as List<String>?
                    index = index or 1
                }
                1 -> {
                    // The flag is decoded as a plain boolean, so null is not accepted here.
                    unMuteRestricted = dec.decodeBooleanElement(desc, 1)
                    index = index or 2
                }
                -1 -> localstart = false
                else -> throw UnknownFieldException(i)
            }
        }
        dec.endStructure(desc)
        // Only bit 1 (excludedIds) is checked. {"unmuteRestricted":true} gives index 2, and 2 and
        // 1 = 0, so it throws. {"excludedIds":null} passes with the flag false.
        if ((index and 1) != 1) throwMissingFieldException(index, 1, desc)
        return MuteExclusions(excludedIds, unMuteRestricted)
    }

    override fun serialize(encoder: Encoder, value: MuteExclusions) {
        val desc = descriptor
        val enc = encoder.beginStructure(desc)
        enc.encodeNullableSerializableElement(desc, 0, MuteExclusions.childSerializers[0].value, value.excludedIds)
        // The flag is written when the format encodes defaults or when it is true. Otherwise a
        // false flag is omitted, which decodes back to false.
        when {
            enc.shouldEncodeElementDefault(desc, 1) -> enc.encodeBooleanElement(desc, 1, value.unMuteRestricted)
            value.unMuteRestricted -> enc.encodeBooleanElement(desc, 1, value.unMuteRestricted)
        }
        enc.endStructure(desc)
    }
}
