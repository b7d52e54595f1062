/*
 * Forwards the conference id and request to owner.repository.fetchWithParams, with false fixed and
 * the category mapped through TextCompat.getCategoryKey.
 */
package app.meetings

import app.util.TextCompat

suspend fun joinConference(owner: MeetingsClient, conferenceId: String, request: MediaType, options: SetAnswerData) {
    owner.repository.fetchWithParams(
        conferenceId, request,
        options.reason as List<String>, false, options.manuallyChanged, TextCompat.getCategoryKey(options.category)
    )
}
