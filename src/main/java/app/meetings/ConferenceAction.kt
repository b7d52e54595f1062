package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceAction(
    val c: String?,
    val m: String?,
    val mtc: Long?,
    val p: List<String?>?,
    val t: String?,
    val tid: String?,
) {
    /**
     * Fields print in a fixed order under descriptive labels, with mtc before m; null fields print
     * as null.
     */
    override fun toString(): String =
        "{conferenceId=$c, messageTime=$mtc, module=$m, target=$p, connectionType=$t, actionId=$tid}"
}
