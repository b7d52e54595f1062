/*
 * Forwards a connection's ICE candidates, reconnection flag and category key to the repository.
 */
package app.meetings

import app.util.toLongValue as getCategoryKey

suspend fun MeetingsClient.mediaConnectSuspend(confId: String, mediaConnectionMode: MediaType, data: IceCandidatesState) {
    repository.sendIceCandidates(confId, mediaConnectionMode, data.iceCandidates,
        false, data.reconnection, data.subCategory.getCategoryKey())
}
