package app.meetings

import app.meeting.model.MeetingConfig
import app.meeting.model.RTCPMeetingsRemoteConfigs
import app.meeting.model.RTCPWMSConfiguration
import app.meeting.model.VideoCaptureSpec
import logging.LogSink

/**
 * Base of the meetings client: the calls the app makes on it, which MeetingsClientImpl implements.
 * Its companion holds the SDK's log sink, null while logging is off, and the one client the app
 * reaches through MeetingsClientImpl.getClient().
 */
abstract class BaseMeetingsClient {
    abstract suspend fun start(): RTCPMeetingsClientResult<Any?>
    abstract suspend fun joinMeeting(config: MeetingConfig): RTCPMeetingsClientResult<Any?>
    abstract suspend fun startVideo(spec: VideoCaptureSpec?): RTCPMeetingsClientResult<Any?>
    abstract suspend fun endMeeting(): RTCPMeetingsClientResult<Any?>
    abstract suspend fun getState(): RTCPMeetingsClientResult<Any?>
    abstract fun getMeetingInfo(): RTCPMeetingsClientResult<Any?>
    abstract fun getParticipants(): RTCPMeetingsClientResult<Any?>
    abstract suspend fun launchMeeting(): RTCPMeetingsClientResult<Any?>
    abstract fun getRoomState(): RTCPMeetingsClientResult<Any?>
    abstract fun getLocalState(): RTCPMeetingsClientResult<Any?>
    abstract fun getMediaState(): RTCPMeetingsClientResult<Any?>
    abstract suspend fun createToken(
        clientOtp: String,
        callKey: String,
        userId: String,
        accessKey: String,
        config_: RTCPMeetingsRemoteConfigs,
        options: RTCPWMSConfiguration?,
    ): RTCPMeetingsClientResult<String>
    abstract suspend fun syncMeetings(): RTCPMeetingsClientResult<Any?>
    abstract suspend fun fetchRecordings(): RTCPMeetingsClientResult<Any?>
    abstract suspend fun startScreenShare(source: String): RTCPMeetingsClientResult<Any?>
    abstract suspend fun setAudioMuted(muted: Boolean): RTCPMeetingsClientResult<Any?>
    abstract suspend fun setVideoEnabled(enabled: Boolean): RTCPMeetingsClientResult<Any?>

    companion object {
        @JvmField
        var logger: LogSink? = null

        /** The same sink, under the name some of the SDK's response logs read it. */
        val logSink: LogSink?
            get() = logger

        /** The app's client, made on the first MeetingsClientImpl.getClient(); it lives as long as the process. */
        @JvmField
        var client: BaseMeetingsClient? = null
    }
}
