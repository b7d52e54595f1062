package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun dispatchListItems(variant: Int, owner: MeetingsClient, items: List<String>) {
    val apiService = owner.api
    // Throws NullPointerException when state.confId is null, before switching to Dispatchers.IO.
    val confId = owner.state.confId!!
    // Variant 0 runs RosterSyncCoroutine, and every other value runs MuteStateLambda.
    when (variant) {
        0 -> withContext(Dispatchers.IO, RosterSyncCoroutine(null, confId, items, apiService))
        else -> withContext(Dispatchers.IO, MuteStateLambda(null, confId, items, apiService))
    }
}
