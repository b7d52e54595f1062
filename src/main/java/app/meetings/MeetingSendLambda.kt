/*
 * Forwards one send to the client's repository, mapping the message content's fields onto
 * fetchWithParams' named arguments.
 */
package app.meetings

class MeetingSendLambda(
    private val request: MeetingsClient, private val params: MeetingDetailsRequest, private val sendOptions: Messagecontent
) {
    suspend fun run() {
        request.repository.fetchWithParams(
            sessionId = request.state.sessionKey!!, deviceInfo = params,
            webContext = sendOptions.iceCandidates,
            checkWebContext = true,
            takeContext = sendOptions.reconnection,
            checkConstraints = sendOptions.subCategory.value
        )
    }
}
