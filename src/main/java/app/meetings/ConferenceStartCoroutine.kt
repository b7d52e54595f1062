/*
 * Reads the candidates, reconnection count and category key from the answer data, then sends them
 * with the ICE-candidate call on the IO dispatcher.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.TextCompat.Companion.getCategoryKey

internal suspend fun MeetingsClient.sendIceCandidates(
    meetingId: String,
    hostId: String,
    data: SetAnswerData,
): Unit = apiClientHolder.run {
    val localRtcId = data.iceCandidates
    val reconnectionNum = data.reconnection
    val subCategoryLabel = getCategoryKey(data.subCategory)
    // The caller suspends here until the call returns; the network work runs on the IO dispatcher
    // instead.
    withContext(Dispatchers.IO) {
        sendIceCandidatesCall(
            this@run,
            meetingId,
            hostId,
            localRtcId,
            reconnectionNum,
            false,
            subCategoryLabel,
        )
    }
}
