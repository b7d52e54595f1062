package app.meetings

import kotlinx.serialization.Serializable

@Serializable
internal data class UserRoles (
    val callPrimaryAdmin: UserRole?,
    val callSecondaryAdmin: UserRole?,
    val callParticipant: UserRole?
) {
    /**
     * Prints all three roles by name, showing null for unset ones.
     */
    override fun toString(): String =
        "{callPrimaryAdmin=$callPrimaryAdmin, callSecondaryAdmin=$callSecondaryAdmin, callParticipant=$callParticipant}"
}
