/*
 * Maps a user record (ACL name and value, display name, photo URL, state, user id and a
 * waiting-room skip flag) to and from AclInfo. deserialize accepts elements in whatever order the
 * decoder yields them, tracks the six required ones in a bit mask and checks it after
 * endStructure, while the optional skipwaitingroom element defaults to false. serialize always
 * writes the six nullable elements and writes the flag only when it is true or the format asks for
 * defaults.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object UserResponseSerializer : GeneratedSerializer<AclInfo> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.remote.entities.UserResponse", this, 7).apply {
            // Wire names differ from the AclInfo property names. Only index 6 is optional, which
            // is why it has no bit in the seen mask.
            addElement("aclname", false)
            addElement("aclvalue", false)
            addElement("dname", false)
            addElement("photourl", false)
            addElement("state", false)
            addElement("userid", false)
            addElement("skipwaitingroom", true)
        }

    /**
     * Entries line up with descriptor indices. Only the last is non-nullable, matching the Boolean
     * skipWaitingRoom.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable, Int.serializer().nullable, String.serializer().nullable, String.serializer().nullable, Int.serializer().nullable, String.serializer().nullable, Boolean.serializer())

    public override fun deserialize(decoder: Decoder): AclInfo {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        var seen = 0
        var aclName: String? = null
        var displayName: String? = null
        var photoUrl: String? = null
        var userId: String? = null
        // Starts at false, so an absent skipwaitingroom element decodes as false.
        var skipWaitingRoom = false
        var aclValue: Int? = null
        var state: Int? = null
        var complete = true
        var decodeElementIndex: Int
        // The loop exits on -1, and any index above 6 throws UnknownFieldException.
        while (complete) {
            decodeElementIndex = input.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> complete = false
                // Element i sets bit 1 shl i, from aclname at 0x01 through userid at 0x20.
                0 -> {
                    aclName = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), aclName)
                    seen = seen or 0x01
                }
                1 -> {
                    aclValue = input.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), aclValue)
                    seen = seen or 0x02
                }
                2 -> {
                    displayName = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), displayName)
                    seen = seen or 0x04
                }
                3 -> {
                    photoUrl = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), photoUrl)
                    seen = seen or 0x08
                }
                4 -> {
                    state = input.decodeNullableSerializableElement(descriptor, 4, Int.serializer(), state)
                    seen = seen or 0x10
                }
                5 -> {
                    userId = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), userId)
                    seen = seen or 0x20
                }
                // No seen bit is set here, so the flag may be present or absent without affecting
                // the required-field check.
                6 -> skipWaitingRoom = input.decodeBooleanElement(descriptor, 6)
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        // All elements except "skipwaitingroom" are required
        if ((seen and 0x3f) != 0x3f) {
            // For example, a record missing photourl yields seen = 0x37, which leaves bit 0x08
            // clear, so photourl is reported missing.
            throwMissingFieldException(seen, 0x3f, descriptor)
        }
        // Arguments follow descriptor order, not the order the locals were declared in.
        return AclInfo(aclName, aclValue, displayName, photoUrl, state, userId, skipWaitingRoom)
    }

    public override fun serialize(encoder: Encoder, value: AclInfo) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.aclName)
        output.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.aclValue)
        output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.displayName)
        output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.photoUrl)
        output.encodeNullableSerializableElement(descriptor, 4, Int.serializer(), value.state)
        output.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.userId)
        val skipWaitingRoom = value.skipWaitingRoom
        // With a format that skips defaults, a false flag is left out. Decoding then restores the
        // missing element as false, so the value round-trips unchanged.
        if (output.shouldEncodeElementDefault(descriptor, 6) || skipWaitingRoom) {
            output.encodeBooleanElement(descriptor, 6, skipWaitingRoom)
        }
        output.endStructure(descriptor)
    }
}
