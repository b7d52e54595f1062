/*
 * Forwards decoded WebRTC frames to up to two Android sinks, and runs a detector that reports
 * whether a stream is enabled and which user it belongs to. Setting onFrameReceivedState installs
 * the RTP header callback and starts one of two loops, chosen by isCSRCEnabled, so isCSRCEnabled
 * and getCSRCUserId must be set before it. The header callback writes frameTimestamp and
 * serverUserId, and the loop compares them with serverTimestamp each tick to tell whether frames
 * are still arriving. stopMuteDetector cancels the loop.
 */
package com.zoho.rtcp_core.rtcp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.meetings.WebRtcLogger
import org.webrtc.VideoFrame
import app.webrtc2.RtpReceiverHolder
import app.meetings.BaseMeetingsClient
import stats.VideoSinkDetails
import kotlin.random.Random

class VideoSink(val streamId : String, val ssrc : String?, private val receiver: RtpReceiverHolder?, val isScreenShare: Boolean) : org.webrtc.VideoSink {
    var androidTarget : org.webrtc.VideoSink? = null
    var androidSecondaryTarget : org.webrtc.VideoSink? = null
    var onFirstFrameReceived : (() -> (Unit))? = null
        set(value) {
            field = value
            // A callback assigned after the first frame has already arrived runs at once, so a
            // late subscriber still gets the event.
            if (firstFrameReceived)
                value?.let { it() }
        }
    var onFrameReceivedState:((ssrc:String?,sourceName: String?, isEnabled:Boolean, csrcMap: CsrcMap?, frameTimeStamp:Long?, frameCount:Long?, isScreenShare:Boolean) -> (Unit))?= null
        set(value) {
            // Any assignment, including null, reinstalls the header callback and cancels and
            // restarts the detector. The field is stored after the launch, but the loop waits at
            // least one second before its first report.
            setRtpHeaderCallback()
            if(isCSRCEnabled){
                startCSRC()
            }else{
                start()
            }
            field = value
        }
    @JvmField
    var serverUserId: String? = null
    /**
     * A value of -1 means there is no reference timestamp yet; the detector fills it from
     * frameTimestamp.
     */
    var serverTimestamp : Long = -1
    @JvmField
    var frameTimestamp : Long = -2
    @JvmField
    var mutedState = false
    // job of the periodic mute detector started by start() or startCSRC()
    private var timerJob: Job? = null
    var userId = ""
    var isCSRCEnabled = false
    /**
     * An empty id makes startCSRC skip reporting for that tick.
     */
    var getCSRCUserId : () -> Pair<String, CsrcMap?> = { "" to null }
    /**
     * limitedParallelism(1) stops detector coroutines from running at the same time. SupervisorJob
     * keeps one failed loop from cancelling the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())
    @JvmField
    var firstFrameReceived = false

    private fun setRtpHeaderCallback() {
        receiver?.receiver?.setRtpHeaderCallback {
                    frameCount, width, height, rtpTimestamp, extension ->
                    onRTPHeaderRecieved(frameCount, width, height, rtpTimestamp, extension)
                }
    }

    private fun onRTPHeaderRecieved(frameCount: Long, width: Int, height: Int, ts: Long, extension: ByteArray) {
        frameTimestamp = ts
        serverUserId = try {
            // Drops the first four extension bytes, passes the rest to BuildConfig.decrypt and
            // trims the text. Any exception leaves serverUserId null.
            val decryptMuxId = BuildConfig.decrypt(extension.takeLast(extension.size - 4).toByteArray()).toString().trim()
            decryptMuxId
        } catch (e: Exception) {null}
    }

    private fun start() {
        timerJob?.cancel()
        timerJob = scope.launch {
            try {
                while (true) {
                    // Unmuted streams, and streams without an ssrc, are checked every second;
                    // muted ones every two seconds.
                    if((ssrc == null || !mutedState)) {
                        delay(1000)
                        updateVideoTrackState(false)
                    } else
                        delay(2000)
                    // On the first sync, copies the latest header timestamp. With a known user id,
                    // it reports that id once as not enabled.
                    if (serverTimestamp < 0) {
                        serverTimestamp = frameTimestamp
                        serverUserId?.let {
                            serverTimestamp = if(frameTimestamp == -2L) {
                                frameTimestamp = 0
                                0
                            } else
                                -1
                            onFrameReceivedState?.let { callback -> callback(ssrc, it, false, null, frameTimestamp, 0, isScreenShare) }
                            this@VideoSink.userId = it
                        }
                    } else if(frameTimestamp == serverTimestamp) {
                        if(serverUserId == null) {
                            // Moving frameTimestamp below serverTimestamp sends the next tick to
                            // the final branch, which resyncs while there is still no user id.
                            frameTimestamp = serverTimestamp - 1
                            onFrameReceivedState?.let { callback -> callback(ssrc, userId, false, null, serverTimestamp, 0, isScreenShare) }
                        } else if(serverTimestamp != -1L && serverUserId != null) {
                            if(!mutedState) {
                                // Adds 1 or 2, so serverTimestamp moves ahead and later ticks
                                // report again only once frameTimestamp passes it.
                                serverTimestamp += Random.nextLong(2) + 1
                                onFrameReceivedState?.let { callback -> callback(ssrc, serverUserId!!, true, null, serverTimestamp, 0, isScreenShare) }
                                updateVideoTrackState(true)
                                userId = serverUserId!!
                            }
                        }
                    } else if (frameTimestamp > serverTimestamp) {
                        // When the reference is not set, takes the new timestamp and marks
                        // frameTimestamp as -1 until the next header arrives.
                        if(serverTimestamp == -1L) {
                            serverTimestamp = frameTimestamp
                            frameTimestamp = -1
                        } else {
                            // Catches up one unit per second and reports enabled at each step. For
                            // example, serverTimestamp 100 and frameTimestamp 103 give reports at
                            // 100, 101, 102 and 103, about four seconds. frameTimestamp is re-read
                            // on each pass, so headers that arrive meanwhile lengthen the loop.
                            while (true) {
                                onFrameReceivedState?.let { callback -> callback(ssrc, serverUserId, true, null, serverTimestamp, 0, isScreenShare) }
                                updateVideoTrackState(true)
                                delay(1000)
                                if(serverTimestamp >= frameTimestamp) {
                                    userId = serverUserId ?: userId
                                    break
                                }
                                serverTimestamp++
                            }
                        }
                    } else {
                        // If the header timestamp went backwards and there is no user id, resyncs
                        // to it.
                        serverUserId?:run {
                            serverTimestamp = frameTimestamp
                            frameTimestamp = -1
                        }
                    }
                }
            } catch (e : Exception) { }
        }
    }
    private  fun startCSRC() {
        timerJob?.cancel()
        // fileId holds the frameTimestamp seen at the previous tick.
        var fileId = frameTimestamp
        timerJob = scope.launch {
            try {
                while (true) {
                    if(!mutedState) {
                        delay(1000)
                        updateVideoTrackState(false)
                    }
                    else
                        delay(2000)
                    // On an unchanged timestamp, asks getCSRCUserId. A non-empty id is reported
                    // with its CsrcMap, and fileId becomes -1, so the next tick records the
                    // current timestamp instead. For example, fileId 500 with frameTimestamp 520
                    // only stores 520.
                    if (fileId == frameTimestamp) {
                        val (uid ,csrcMap) = getCSRCUserId()
                        if(uid.isNotEmpty()){
                            onFrameReceivedState?.let { it(ssrc, uid, true, csrcMap, fileId, 0, isScreenShare) }
                            fileId = -1
                            updateVideoTrackState(true)
                            userId = uid
                        }
                    } else {
                        fileId = frameTimestamp
                    }
                }
            } catch (e : Exception) { }
        }
    }
    override fun onFrame(videoFrame: VideoFrame?) {
        // Forwards the same frame to both targets before any bookkeeping.
        androidTarget?.onFrame(videoFrame)
        androidSecondaryTarget?.onFrame(videoFrame)
        // onFirstFrameReceived runs only for the first frame; later frames are only forwarded.
        if(!firstFrameReceived)
             onFirstFrameReceived?.let { it() }
        firstFrameReceived=true
        if (BaseMeetingsClient.logger != null) {
            // Logs a frame that is null or has a rotated side below 1, but only when a logger is
            // set.
            if((videoFrame == null || videoFrame.rotatedWidth < 1 || videoFrame.rotatedHeight < 1))
                WebRtcLogger.logDebug("Empty frame streamId=$streamId, width=${videoFrame?.rotatedWidth}, height=${videoFrame?.rotatedHeight}, isScreenShare=$isScreenShare")
        }
    }

    suspend fun getVideoSinkDetails(): VideoSinkDetails? {
        return VideoSinkDetails()
    }

    fun stopMuteDetector() {
        // The cancellation is caught inside the loop, which then ends. A later
        // onFrameReceivedState assignment starts a new loop.
        timerJob?.cancel()
    }

    fun updateVideoTrackState(state: Boolean) {
    }
}
