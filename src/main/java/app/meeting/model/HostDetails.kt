/*
 * Holds a meeting host's name and id, and either may be null.
 */
package app.meeting.model

data class HostDetails (
    val name: String?,
    val id: String?
)
