/*
 * Takes one media update and, depending on variant, does one of three things. It syncs the member
 * list through the API, saves stage participants and grid page details to the repository, or emits
 * the update's custom message on the client's message flow. The first two do their work on
 * Dispatchers.IO.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

// Runs one of three meeting updates, chosen by variant.
class MeetingUpdateCoroutine(
    private val variant: Int,
    private val client: MeetingsClient,
    private val update: MeetingsMediaData,
) {
    suspend fun run() {
        when (variant) {
            0 -> {
                val api = client.api
                val state = client.state
                // This throws when there is no current call id, before any work starts.
                val confId = state.callId!!
                val userIds = update.userIds
                val streamIds = update.streamIds
                withContext(Dispatchers.IO) {
                    // The job runs inside this IO context, because run() does not switch
                    // dispatchers itself.
                    MemberListSyncCoroutine(api, userIds, confId, streamIds).run()
                }
            }
            1 -> {
                val state = client.state
                val repository = client.repository
                val confId = state.callId!!
                val participants = state.stageFlow.value
                // When the update has no grid page details, an empty map is saved.
                val gridPageNumber = update.gridPageDetails ?: HashMap()
                withContext(Dispatchers.IO) {
                    ConferenceSaveTask(repository, confId, participants, gridPageNumber).run()
                }
            }
            else -> {
                val messageFlow = client.state.messageFlow
                val customMessage = update.customMessage!!
                // The caller suspends here for as long as the flow's emit suspends.
                messageFlow.emit(customMessage)
            }
        }
    }
}

/** The member-list sync job (compiled form) with no continuation yet, run in the caller's coroutine. */
private fun MemberListSyncCoroutine(api: RtcpMeetingsClient, userIds: List<String>?, confId: String, streamIds: List<String>?) =
    MemberListSyncCoroutine(api, userIds, confId, streamIds, null)

/**
 * The job is cast to a suspend CoroutineScope lambda and invoked through withContext with an empty
 * context, so it keeps the caller's dispatcher and job.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun MemberListSyncCoroutine.run(): Any? =
    withContext(kotlin.coroutines.EmptyCoroutineContext, this as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
