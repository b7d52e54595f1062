package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class UserIdsTimeRequest(
    val userIds: List<String>?,
    val time: Long?
) {
    /**
     * Both fields are nullable and print as null when absent.
     */
    override fun toString(): String = "{userIds=$userIds, time=$time}"
}
