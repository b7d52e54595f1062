/*
 * Maps a set of user roles to and from three fields: call primary admin, call secondary admin and
 * call participant. Each is a nullable ResourceName handled by UserRoleDetailsResponseSerializer.
 * deserialize fills the three fields by index until the decoder signals the end and builds
 * UserRoles from them; serialize writes all three in the same order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object UserRolesResponseSerializer : GeneratedSerializer<UserRoles> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.data.remote.entities.UserRolesResponse",
            this,
            3
        ).apply {
            // Keys are the role names exactly as sent, and each maps to one nullable ResourceName.
            addElement("CALL_PRIMARY_ADMIN", false)
            // Index 1; the order of these three calls fixes the indices in deserialize, serialize
            // and childSerializers.
            addElement("CALL_SECONDARY_ADMIN", false)
            addElement("CALL_PARTICIPANT", false)
        }

    override fun deserialize(decoder: Decoder): UserRoles {
        val composite = decoder.beginStructure(descriptor)
        var callPrimaryAdmin: ResourceName? = null
        var callSecondaryAdmin: ResourceName? = null
        var callParticipant: ResourceName? = null
        var seenMask = 0
        var decoding = true
        while (decoding) {
            // Stops at -1; indices arrive in any order, any other value outside 0..2 throws
            // UnknownFieldException, and an absent role stays null.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> decoding = false
                // The current value is passed as previousValue, so a repeated role key is decoded
                // again over it.
                0 -> { callPrimaryAdmin = composite.decodeNullableSerializableElement(descriptor, 0, UserRoleDetailsResponseSerializer, callPrimaryAdmin); seenMask = seenMask or 1 }
                1 -> { callSecondaryAdmin = composite.decodeNullableSerializableElement(descriptor, 1, UserRoleDetailsResponseSerializer, callSecondaryAdmin); seenMask = seenMask or 2 }
                2 -> { callParticipant = composite.decodeNullableSerializableElement(descriptor, 2, UserRoleDetailsResponseSerializer, callParticipant); seenMask = seenMask or 4 }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Argument order matches the descriptor: primary admin, secondary admin, participant.
        return UserRoles(callPrimaryAdmin, callSecondaryAdmin, callParticipant)
    }

    /**
     * Each entry wraps the role serializer as nullable, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            UserRoleDetailsResponseSerializer.nullable,
            UserRoleDetailsResponseSerializer.nullable,
            UserRoleDetailsResponseSerializer.nullable
        )
    }

    /**
     * Writes all three roles, nulls included; whether a null is emitted depends on the encoder's
     * format.
     */
    override fun serialize(encoder: Encoder, value: UserRoles) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeNullableSerializableElement(descriptor, 0, UserRoleDetailsResponseSerializer, value.callPrimaryAdmin)
        composite.encodeNullableSerializableElement(descriptor, 1, UserRoleDetailsResponseSerializer, value.callSecondaryAdmin)
        composite.encodeNullableSerializableElement(descriptor, 2, UserRoleDetailsResponseSerializer, value.callParticipant)
        composite.endStructure(descriptor)
    }
}
