/*
 * Holds a call's three nullable ResourceName roles as a serializable value with a compact
 * brace-delimited toString.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class UserRoles (
    val callPrimaryAdmin: ResourceName?,
    val callSecondaryAdmin: ResourceName?,
    val callParticipant: ResourceName?
) {
    override fun toString(): String =
        "{callPrimaryAdmin=$callPrimaryAdmin, callSecondaryAdmin=$callSecondaryAdmin, callParticipant=$callParticipant}"
}
