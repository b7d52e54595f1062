/*
 * Serializable conference message record whose eight fields are all nullable, with a custom
 * brace-wrapped toString.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceMessage3(
    val conferenceId: String?,
    val conferenceHostId: String?,
    val module: String?,
    val title: String?,
    val messageTime: Long?,
    val excludedIds: List<String>?,
    val connectionType: String?,
    val actionId: String?
) {
    /**
     * The string puts messageTime before module and title, not in constructor order.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, conferenceHostId=$conferenceHostId, messageTime=$messageTime, " +
                "module=$module, title=$title, excludedIds=$excludedIds, connectionType=$connectionType, " +
                "actionId=$actionId}"
}
