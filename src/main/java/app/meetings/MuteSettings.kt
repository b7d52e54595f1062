package app.meetings

import kotlinx.serialization.Serializable

/**
 * muted and unMuteRestricted default to false. time and excludedIds have no defaults.
 */
@Serializable
internal data class MuteSettings(
    val muted: Boolean = false,
    val time: Long?,
    val excludedIds: List<String>?,
    val unMuteRestricted: Boolean = false
) {
    override fun toString(): String =
        "{muted=$muted, time=$time, excludedIds=$excludedIds, unMuteRestricted=$unMuteRestricted}"
}
