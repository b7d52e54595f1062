package app.meetings

import app.api.BaseMeetingsClient
import app.callback.ContentTypeException
import app.camera.pipeline.VideoProfile
import app.meeting.model.MeetingConfig
import app.meeting.model.MeetingEndReason
import app.meeting.model.RTCPMeetingsRemoteConfigs
import app.meeting.model.RTCPWMSConfiguration
import app.meeting.model.VideoCaptureSpec
import app.resource.ErrorInfo
import app.resource.Resource
import app.result.flatten
import app.result.toResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

class MeetingsClientImpl : BaseMeetingsClient() {

    companion object {
        const val STATE_IDLE = 0
    }

    /**
     * Exposed as a plain field for Java callers. Until it is set, every call except createToken
     * returns the "not initialized" error.
     */
    @JvmField
    var client: MeetingsClient? = null

    override suspend fun start(): Resource<Any> {
        // Copied into a local so the null check and every later call see the same instance even if
        // the field is reassigned meanwhile. A mutable property cannot be smart-cast, but the
        // local can.
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            client.disposeResources(true)
        }.toResource().flatten()
    }

    override suspend fun joinMeeting(config: MeetingConfig): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            client.initializeMeeting(config)
        }.toResource().flatten()
    }

    override suspend fun startVideo(spec: VideoCaptureSpec?): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // A null spec throws here, so the caller gets a failure Resource instead of a crash.
            spec!!
            val capture = client.createVideoTrack(VideoProfile(1280, 30))
            capture
        }.toResource().flatten()
    }

    override suspend fun endMeeting(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // Always ends the meeting for everyone and never as a cancellation.
            val reason = MeetingEndReason.ENDED_FOR_ALL
            client.endMeeting(cancelled = false, reason = reason)
        }.toResource().flatten()
    }

    override suspend fun getState(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            val result = client.fetchMeetingInfo()
            result
        }.toResource().flatten()
    }

    override fun getMeetingInfo(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // The inner runCatching turns a failing state read into an error Resource. The outer
            // flatten then collapses the nested Resource, so callers see one level either way.
            runCatching { client.state.chatFlow }.toResource()
        }.toResource().flatten()
    }

    override fun getParticipants(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            runCatching { client.state.durationState }.toResource()
        }.toResource().flatten()
    }

    override suspend fun launchMeeting(): Resource<Any?> {
        val client = this.client
        return try {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // Runs the work on the IO dispatcher so it does not block the caller's dispatcher.
            withContext(Dispatchers.IO) {
                rtcpCoroutine(client)
            }
        } catch (ex: Throwable) {
            // Only the failure path is mapped; a successful result is returned as is
            Result.failure<Resource<Any?>>(ex).toResource().flatten()
        }
    }

    override fun getRoomState(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            runCatching { client.state.hostFlow }.toResource()
        }.toResource().flatten()
    }

    override fun getLocalState(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            runCatching { client.state.callInfo }.toResource()
        }.toResource().flatten()
    }

    override fun getMediaState(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            runCatching { client.state.mediaState }.toResource()
        }.toResource().flatten()
    }

    override suspend fun createToken(
        clientOtp: String,
        callKey: String,
        userId: String,
        accessKey: String,
        config_: RTCPMeetingsRemoteConfigs,
        options: RTCPWMSConfiguration?,
    ): Resource<String> {
        // This method needs no initialized client, because it passes this wrapper itself. Its
        // result is not flattened because it is already a Resource<String>.
        return runCatching {
            // The flow emits exactly one value, and first() takes it. flowOn moves
            // requestJoinToken onto the IO dispatcher. Note that callKey is passed as roomId and
            // clientOtp as callKey.
            val token = flow {
                emit(
                    requestJoinToken(
                        client = this@MeetingsClientImpl,
                        config_ = config_,
                        userId = userId,
                        roomId = callKey,
                        callKey = clientOtp,
                        accessKey = accessKey,
                        options = options
                    )
                )
            }.flowOn(Dispatchers.IO).first()
            token
        }.toResource()
    }

    override suspend fun syncMeetings(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            withContext(Dispatchers.IO) {
                syncMeetingsBlock(
                    client
                )
            }
        }.toResource().flatten()
    }

    override suspend fun fetchRecordings(): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            client.leaveMeeting()
        }.toResource().flatten()
    }

    override suspend fun startScreenShare(source: String): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            val callerState = client.state.callInfo
            // The lowest flag bit grants permission to start
            val canStart = when {
                callerState == null -> false
                // A null flags value makes the safe call yield null, which is not 1, so permission
                // is denied. For example, flags 5 gives 5 and 1 = 1 and is allowed, while flags 4
                // gives 0 and is denied.
                callerState.aclValueState.flags.value?.and(1) == 1 -> true
                else -> false
            }
            if (canStart) {
                withContext(Dispatchers.IO) {
                    startMeetingCoroutine(source, client)
                }
            } else {
                // Denial is returned as an error Resource rather than thrown. Its message is
                // trimmed, and flatten passes it through unchanged.
                val error = ContentTypeException("You are not allowed to start.", null)
                Resource(ErrorInfo(null, null, error.message?.trim(), null, error))
            }
        }.toResource().flatten()
    }

    override suspend fun setAudioMuted(muted: Boolean): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            client.updateAudioStatus(muted)
        }.toResource().flatten()
    }

    override suspend fun setVideoEnabled(enabled: Boolean): Resource<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            client.updateVideoStatus(enabled)
        }.toResource().flatten()
    }

}
