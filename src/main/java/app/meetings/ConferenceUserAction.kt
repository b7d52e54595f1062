/*
 * Holds a conference user action with short serialized names; toString prints them under long
 * names.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceUserAction(
    val c: String?,
    val m: String?,
    val u: String?,
    val tc: Long?,
    val tu: String?,
) {
    override fun toString(): String =
        "{conferenceId=$c, module=$m, userId=$u, messageTime=$tc, actionUserId=$tu}"
}
