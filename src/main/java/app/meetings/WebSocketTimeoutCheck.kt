/*
 * Waits 10000 ms, then completes responseChannel. It completes with a Unit success when the WMS
 * session for the configured user reports connected and a session ID is set. Otherwise it
 * completes with an error wrapping a timeout exception.
 */
package app.meetings

import app.callback.ContentTypeException
import app.meeting.model.RTCPWMSConfiguration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

internal suspend fun webSocketTimeoutCheck(webSocket: RTCPWMSConfiguration, connectionState: MeetingsClient, responseChannel: CompletableDeferred<RTCPMeetingsClientResult<Unit>>) {
    delay(10000)
    if (webSocket.isWMSSessionConnected(connectionState.session.configurations?.userId!!) && webSocket.sessionId != null) {
        responseChannel.complete(RTCPMeetingsClientResult(Unit))
    } else {
        val exception = ContentTypeException("Web socket connection timeout.", null)
        responseChannel.complete(RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(null, null, exception.message?.trim(), null, exception)))
    }
}
