/*
 * Registers a WMS session for the current conference user with the client's server and session
 * key, and routes connection status changes and the register result back to the client.
 */
package app.meetings

import app.meeting.model.RTCPWMSConfiguration
import app.meetings.MeetingsClient as MeetingRepository

class WmsConnectCoroutine(private val configuration: RTCPWMSConfiguration, private val meetingSession: MeetingRepository, private val ref: kotlin.jvm.internal.Ref.ObjectRef<kotlinx.coroutines.Job?>, private val completion: kotlinx.coroutines.CompletableDeferred<ApiResult<Unit>?>) {
    suspend fun run() {
        // A null user id or username throws a NullPointerException before registration. With a
        // custom domain the server gets "/wmssrv" appended, so "X" becomes "X/wmssrv". The status
        // callback drops its second argument and forwards ref and completion.
        this.configuration.registerWMSSession(
            this.meetingSession.state.conferenceInfo?.userId ?: throw NullPointerException(),
            this.meetingSession.state.conferenceInfo?.username ?: throw NullPointerException(),
            if (this.configuration.isCustomDomain) this.meetingSession.state.wmsServer!! + "/wmssrv" else this.meetingSession.state.wmsServer!!,
            this.meetingSession.state.wmsSessionKey!!,
            15,
            this.meetingSession.state.wmsClientInfo(),
            hashMapOf<String, String>("x-pex-lifetime" to "0"),
            { status, _ -> this.meetingSession.handleWmsConnectionState(status, ref, completion) },
            this.meetingSession::handleWmsRegisterResult
        )
    }
}
