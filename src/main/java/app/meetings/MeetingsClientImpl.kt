/*
 * Wraps a MeetingsClient held in a nullable field behind the BaseMeetingsClient API, so that
 * callers get a RTCPMeetingsClientResult instead of a thrown exception. Most members follow one
 * pattern. Each copies the field into a local and throws ContentTypeException if it is null. It
 * then forwards to the client inside runCatching and passes the outcome through toClientResult and
 * flatten. The field must be assigned before any call except createToken, which hands this wrapper
 * itself to requestJoinToken. The suspending calls that do blocking work move it to
 * Dispatchers.IO, while the plain getters only read properties of client.state.
 */
package app.meetings

import app.callback.ContentTypeException
import app.meeting.model.MeetingConfig
import app.meeting.model.MeetingEndReason
import app.meeting.model.RTCPMeetingsRemoteConfigs
import app.meeting.model.RTCPWMSConfiguration
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.VideoCaptureSpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

class MeetingsClientImpl : BaseMeetingsClient() {

    companion object {
        const val STATE_IDLE = 0

        /** The app's one client, made on first use and held as BaseMeetingsClient.client. */
        @JvmStatic
        fun getClient(): BaseMeetingsClient =
            BaseMeetingsClient.client ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance: the first one in stores its instance, and the second
                // finds it and returns it.
                BaseMeetingsClient.client ?: MeetingsClientImpl().also { BaseMeetingsClient.client = it }
            }
    }

    /**
     * Null until assigned from outside, and while it is null every call except createToken yields
     * a failed result carrying the "has not been initialized" ContentTypeException.
     */
    @JvmField
    var client: MeetingsClient? = null

    override suspend fun start(): RTCPMeetingsClientResult<Any?> {
        // Copying the field into a local lets the null check smart-cast it. It also keeps one
        // instance for the whole call, even if another thread reassigns the field in the meantime.
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            client.dispose(true)
        }.toClientResult().flatten()
    }

    override suspend fun joinMeeting(config: MeetingConfig): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            client.initializeMeeting(config)
        }.toClientResult().flatten()
    }

    override suspend fun startVideo(spec: VideoCaptureSpec?): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // A null spec throws NullPointerException here, and runCatching turns it into a failed
            // result rather than letting it escape to the caller.
            spec!!
            val capture = client.createVideoTrack(spec)
            capture
        }.toClientResult().flatten()
    }

    override suspend fun endMeeting(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // The end reason is fixed to ENDED_FOR_ALL and the first argument to false, so callers
            // of this wrapper cannot choose a different reason.
            val reason = MeetingEndReason.ENDED_FOR_ALL
            client.endMeeting(false, reason)
        }.toClientResult().flatten()
    }

    override suspend fun getState(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            val result = client.getMeetingInfo()
            result
        }.toClientResult().flatten()
    }

    override fun getMeetingInfo(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // The inner runCatching turns a throwing property read into its own result, and that
            // result becomes the success value of the outer runCatching. The outer toClientResult
            // and flatten then receive a nested result.
            runCatching { client.state.title }.toClientResult()
        }.toClientResult().flatten()
    }

    override fun getParticipants(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // Same nested wrapping as getMeetingInfo, applied to the startTimeFlow property of the
            // client's state.
            runCatching { client.state.startTimeFlow }.toClientResult()
        }.toClientResult().flatten()
    }

    override suspend fun launchMeeting(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return try {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // joinMeeting runs on the IO dispatcher, and its result is returned directly without
            // passing through toClientResult.
            withContext(Dispatchers.IO) {
                client.joinMeeting()
            }
        } catch (ex: Throwable) {
            // Only the failure path is mapped; a successful result is returned as is
            Result.failure<RTCPMeetingsClientResult<Any?>>(ex).toClientResult().flatten()
        }
    }

    override fun getRoomState(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            runCatching { client.state.endReasonState }.toClientResult()
        }.toClientResult().flatten()
    }

    override fun getLocalState(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            runCatching { client.state.callInfo }.toClientResult()
        }.toClientResult().flatten()
    }

    override fun getMediaState(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            runCatching { client.coHostNotifier }.toClientResult()
        }.toClientResult().flatten()
    }

    override suspend fun createToken(
        clientOtp: String,
        callKey: String,
        userId: String,
        accessKey: String,
        config_: RTCPMeetingsRemoteConfigs,
        options: RTCPWMSConfiguration?,
    ): RTCPMeetingsClientResult<String> {
        // This method needs no initialized client, because it passes this wrapper itself. Its
        // result is not flattened because it is already a RTCPMeetingsClientResult<String>.
        return runCatching {
            // A single-value flow runs requestJoinToken on Dispatchers.IO through flowOn, and
            // first() suspends until that value is emitted, then cancels collection. Note the
            // argument mapping: the callKey parameter goes in as roomId, and clientOtp goes in as
            // callKey.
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
        }.toClientResult()
    }

    override suspend fun syncMeetings(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            withContext(Dispatchers.IO) {
                // syncMeetingsBlock suspends until the member flow emits once, so this call waits
                // for the current local member, which may be null.
                syncMeetingsBlock(
                    client
                )
            }
        }.toClientResult().flatten()
    }

    override suspend fun fetchRecordings(): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            client.leaveMeeting()
        }.toClientResult().flatten()
    }

    override suspend fun startScreenShare(source: String): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            val callerState = client.state.callInfo
            // The lowest flag bit grants permission to start
            val canStart = when {
                // A missing callInfo means no flag value can be read, so starting is refused.
                callerState == null -> false
                // For example, a flag value of 5 (binary 101) gives 5 and 1 = 1, so starting is
                // allowed. A value of 4 gives 0, and a null value makes the safe call yield null,
                // so both of those fall through to false.
                callerState.aclValueState.value?.and(1) == 1 -> true
                else -> false
            }
            if (canStart) {
                withContext(Dispatchers.IO) {
                    // startMeetingBlock(source, client) returns a callable that is invoked with
                    // the withContext coroutine scope as its argument, and whatever it returns
                    // becomes the success value.
                    startMeetingBlock(source, client).invoke(this)
                }
            } else {
                val error = ContentTypeException("You are not allowed to start.", null)
                // A refused start is built as an error result rather than thrown, carrying the
                // trimmed message and the exception itself. It still goes through toClientResult
                // and flatten like a success value.
                RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(null, null, error.message?.trim(), null, error))
            }
        }.toClientResult().flatten()
    }

    override suspend fun setAudioMuted(muted: Boolean): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // The muted flag is passed through unchanged, and whatever updateAudioStatus returns
            // or throws is wrapped by the same runCatching pattern.
            client.updateAudioStatus(muted)
        }.toClientResult().flatten()
    }

    override suspend fun setVideoEnabled(enabled: Boolean): RTCPMeetingsClientResult<Any?> {
        val client = this.client
        return runCatching {
            if (client == null) throw ContentTypeException("RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API.", null)
            // Like setAudioMuted, the flag is forwarded as is, and an uninitialized client yields
            // the failed result instead of a call.
            client.updateVideoStatus(enabled)
        }.toClientResult().flatten()
    }

}

/** The local member as the member table holds it now, null before the member's row is stored. */
private suspend fun syncMeetingsBlock(client: MeetingsClient): RTCPMeetingsMember? = client.currentMemberFlow().first()
