/*
 * Requires a non-null session id, throwing IllegalStateException otherwise. It then calls
 * fetchWithParams with the member's ICE candidates, its reconnection flag, a category key derived
 * from subCategory, and localDescriptionSet always true.
 */
package app.meetings

import app.util.TextCompat

internal class MemberSyncCoroutine2(
    val data: MeetingsClient,
    val updatedBy: MediaType,
    val member: SetAnswerData
) {
    suspend fun invoke() {
        val sessionId = checkNotNull(this.data.state.sessionId)
        this.data.repository.fetchWithParams(
            sessionId = sessionId,
            updatedBy = this.updatedBy,
            iceCandidates = this.member.iceCandidates,
            localDescriptionSet = true,
            reconnection = this.member.reconnection,
            category = TextCompat.getCategoryKey(this.member.subCategory)
        )
    }
}
