package app.meeting.model

/**
 * A member's role; [value] is the string stored in the members table and read back by
 * Converters.parseParticipantRole.
 */
enum class ParticipantRole(val value: String) {
    PRIMARY_ADMIN("CALL_PRIMARY_ADMIN"),
    SECONDARY_ADMIN("CALL_SECONDARY_ADMIN"),
    PARTICIPANT("CALL_PARTICIPANT"),
    NONE("NONE");

    companion object {
        /** A plain member's role, as a removed member's role is reset to. */
        val USER = PARTICIPANT
    }
}
