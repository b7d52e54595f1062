package app.meetings

import kotlinx.serialization.Serializable

/**
 * actionUserId, time and userIds have no defaults, so the input must carry them. The three
 * booleans default to false. A null userIds is kept distinct from an empty list.
 */
@Serializable
internal data class MemberRestrictions(
    val actionUserId: String?,
    val enabled: Boolean = false,
    val restrictSpeakersAudio: Boolean = false,
    val restrictSpeakersVideo: Boolean = false,
    val time: Long?,
    val userIds: List<String>?
) {
    override fun toString(): String =
        "{actionUserId=" + actionUserId +
            ", enabled=" + enabled +
            ", restrictSpeakersAudio=" + restrictSpeakersAudio +
            ", restrictSpeakersVideo=" + restrictSpeakersVideo +
            ", time=" + time +
            ", userIds=" + userIds + "}"
}
