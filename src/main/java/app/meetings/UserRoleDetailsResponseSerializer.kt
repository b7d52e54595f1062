/*
 * Reads and writes ResourceName as a three-element structure of nullable Strings: resourcekey,
 * name and collectivename. deserialize decodes elements by index through an if/else chain and sets
 * a presence bit for each. It then builds ResourceName from the three values without consulting
 * the mask. serialize writes all three in index order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object UserRoleDetailsResponseSerializer : GeneratedSerializer<ResourceName> {
    /**
     * Serial names are lowercase (resourcekey, collectivename) while the Kotlin properties are
     * camel case, so a name-keyed format such as JSON must use the lowercase keys to reach indices
     * 0 and 2.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.data.remote.entities.UserRolesResponse.UserRoleDetailsResponse",
            this,
            3
        ).apply {
            addElement("resourcekey", false)
            addElement("name", false)
            addElement("collectivename", false)
        }

    /**
     * One nullable String serializer per element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): ResourceName {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        // Locals start null, so any element missing from the input becomes a null property.
        var resourceKey: Any? = null
        var hasMore: Boolean = true
        // Bit mask of the elements that were read
        var seen = 0
        var name: Any? = null
        var collectiveName: Any? = null
        while (hasMore) {
            var decodeElementIndex: Int = beginStructure.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                hasMore = false
            } else if (decodeElementIndex == 0) {
                resourceKey = beginStructure.decodeNullableSerializableElement(descriptor, 0, String.serializer(), resourceKey)
                seen = seen or 1
            } else if (decodeElementIndex == 1) {
                name = beginStructure.decodeNullableSerializableElement(descriptor, 1, String.serializer(), name)
                seen = seen or 2
            } else {
                // Reaching this branch means the index is neither -1, 0 nor 1; only 2 is accepted
                // and everything else fails with UnknownFieldException.
                if (decodeElementIndex != 2) {
                    throw UnknownFieldException(decodeElementIndex)
                }
                collectiveName = beginStructure.decodeNullableSerializableElement(descriptor, 2, String.serializer(), collectiveName)
                seen = seen or 4
            }
        }
        beginStructure.endStructure(descriptor)
        // Example: {"name":"Host"} yields ResourceName(null, "Host", null) with seen 2, and
        // nothing throws because no element is checked for presence.
        return ResourceName(resourceKey as String?, name as String?, collectiveName as String?)
    }

    /**
     * Each property is written at its own index, so a null resourceKey is still passed on as
     * element 0.
     */
    override fun serialize(encoder: Encoder, value: ResourceName) {
        val descriptor: SerialDescriptor = this.descriptor
        val beginStructure: CompositeEncoder = encoder.beginStructure(descriptor)
        beginStructure.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.resourceKey)
        beginStructure.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.name)
        beginStructure.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.collectiveName)
        beginStructure.endStructure(descriptor)
    }
}
