package app.meetings

import kotlinx.serialization.Serializable

/**
 * Only the two booleans have defaults, so only they may be left out of the input.
 */
@Serializable
data class MuteRestriction(
    val unMuteRestricted: Boolean = false,
    val muted: Boolean = false,
    val time: Long?
) {
    override fun toString(): String =
        "{unMuteRestricted=" + unMuteRestricted + ", muted=" + muted + ", time=" + time + "}"
}
