/*
 * Samples a WebRTC PeerConnection's stats every second once started, flattens each sample into a
 * JSON entry keyed by its millisecond timestamp, and uploads the entries in batches through
 * CallRemoteDataSource. start() checks that the connection supplier returns a connection, then a
 * java.util.Timer calls collectAndReportConnectionStats, whose getStats callback parses the report
 * with WebRTCStatsParser and passes it to addStatsToBatch on a Default-dispatcher coroutine. The
 * shared statsBatch is read or replaced only under batchLock, so timer samples, the size-triggered
 * send and the flush in stop() never interleave. Separately, sendNetworkStatsOnConnection takes
 * one sample and sends a network summary built from the nominated ICE candidate pair and the first
 * video codec.
 */
package com.zoho.cliq.direct_call_core.webrtc.stats

import com.zoho.cliq.direct_call_core.datasource.remote.CallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import org.webrtc.PeerConnection
import java.util.Timer
import java.util.TimerTask

/**
 * Unified stats manager that handles both regular connection stats and network stats,
 * with timer-based collection and batched sending
 */
class WebRTCStatsManager(
    private val callId: String,
    userId: String,
    private val peerConnection: () -> PeerConnection?
) {

    /**
     * The strings below are written verbatim as JSON keys in the uploaded entries, so changing a
     * value changes the payload the server receives; the mixed casing of some values is part of
     * that payload.
     */
    companion object {
        /**
         * Matched against the kind field of RTP and media-source stats to choose which stream each
         * StatsCache property picks.
         */
        private const val MEDIA_KIND_AUDIO = "audio"
        private const val MEDIA_KIND_VIDEO = "video"
        /**
         * Compared with contentType to split video RTP streams into camera video and screen share.
         */
        private const val CONTENT_TYPE_SCREENSHARE = "screenshare"
        
        /**
         * Keys for fields of the nominated ICE candidate pair, written by
         * addIceCandidatePairStats.
         */
        private const val KEY_RTT = "rtt"
        private const val KEY_TOTAL_RTT = "totalrtt"
        private const val KEY_AVAILABLE_OUTGOING_BITRATE = "availableoutgoingbitrate"
        private const val KEY_BYTES_SENT = "bytessent"
        private const val KEY_BYTES_RECEIVED = "bytesreceived"
        private const val KEY_PACKETS_DISCARDED_ON_SEND = "packetsdiscardedonsend"
        private const val KEY_PACKETS_RECEIVED = "packetsReceived"
        private const val KEY_PACKETS_SENT = "packetsSent"
        private const val KEY_RESPONSES_RECEIVED = "responsesReceived"
        private const val KEY_RESPONSES_SENT = "responsesSent"

        /**
         * Keys for the outbound audio RTP stream; the audio level key is filled from the audio
         * media source instead.
         */
        private const val KEY_AUDIO_BYTES_SENT = "audiobytessent"
        private const val KEY_UPSTREAM_AUDIO_NACK_COUNT = "upstreamaudionackcount"
        private const val KEY_AUDIO_PACKETS_SENT = "audiopacketssent"
        private const val KEY_UPSTREAM_AUDIO_LEVEL = "upstreamaudiolevel"

        /**
         * Keys for the outbound camera video stream; the screen-prefixed group that follows holds
         * the same fields for the outbound screen-share stream.
         */
        private const val KEY_VIDEO_BYTES_SENT = "videobytessent"
        private const val KEY_UPSTREAM_FRAME_WIDTH = "upstreamframewidth"
        private const val KEY_UPSTREAM_FRAME_HEIGHT = "upstreamframeheight"
        private const val KEY_UPSTREAM_FRAMES_PER_SECOND = "upstreamframespersecond"
        private const val KEY_UPSTREAM_PLI_COUNT = "upstreamplicount"
        private const val KEY_UPSTREAM_VIDEO_NACK_COUNT = "upstreamvideonackcount"
        private const val KEY_VIDEO_PACKETS_SENT = "videopacketssent"
        private const val KEY_VIDEO_FRAMES_SENT = "videoframessent"
        private const val KEY_FRAMES_ENCODED = "framesencoded"
        private const val KEY_TOTAL_ENCODE_TIME = "totalencodetime"
        private const val KEY_TOTAL_PACKET_SEND_DELAY = "totalpacketsenddelay"
        private const val KEY_QUALITY_LIMITATION_REASON = "qualitylimitationreason"

        private const val KEY_SCREEN_BYTES_SENT = "screenbytessent"
        private const val KEY_SCREEN_UPSTREAM_FRAME_WIDTH = "screenupstreamframewidth"
        private const val KEY_SCREEN_UPSTREAM_FRAME_HEIGHT = "screenupstreamframeheight"
        private const val KEY_SCREEN_UPSTREAM_FRAMES_PER_SECOND = "screenupstreamframespersecond"
        private const val KEY_SCREEN_UPSTREAM_PLI_COUNT = "screenupstreamplicount"
        private const val KEY_SCREEN_UPSTREAM_NACK_COUNT = "screenupstreamnackcount"
        private const val KEY_SCREEN_PACKETS_SENT = "screenpacketssent"
        private const val KEY_SCREEN_FRAMES_SENT = "screenframessent"
        private const val KEY_SCREEN_FRAMES_ENCODED = "screenframesencoded"
        private const val KEY_SCREEN_TOTAL_ENCODE_TIME = "screentotalencodetime"
        private const val KEY_SCREEN_TOTAL_PACKET_SEND_DELAY = "screentotalpacketsenddelay"
        private const val KEY_SCREEN_QUALITY_LIMITATION_REASON = "screenqualitylimitationreason"

        /**
         * Keys for the inbound audio stream, including forward error correction packet counts.
         */
        private const val KEY_AUDIO_BYTES_RECEIVED = "audiobytesreceived"
        private const val KEY_AUDIO_HEADER_BYTES_RECEIVED = "audioHeaderBytesReceived"
        private const val KEY_RECV_AUDIO_JITTER = "recvaudiojitter"
        private const val KEY_RECV_AUDIO_PACKET_LOST = "recvaudiopacketlost"
        private const val KEY_DOWNSTREAM_AUDIO_LEVEL = "downstreamaudiolevel"
        private const val KEY_AUDIO_PACKETS_RECEIVED = "audiopacketsreceived"
        private const val KEY_FEC_PACKETS_RECEIVED = "fecpacketsreceived"
        private const val KEY_FEC_PACKETS_DISCARDED = "fecpacketsdiscarded"

        /**
         * Keys for the inbound camera video stream; the screen-prefixed group that follows repeats
         * them for the inbound screen-share stream.
         */
        private const val KEY_VIDEO_BYTES_RECEIVED = "videobytesreceived"
        private const val KEY_VIDEO_HEADER_BYTES_RECEIVED = "videoHeaderBytesReceived"
        private const val KEY_RECV_VIDEO_JITTER = "recvvideojitter"
        private const val KEY_RECV_VIDEO_PACKET_LOST = "recvvideopacketlost"
        private const val KEY_VIDEO_PACKETS_RECEIVED = "videopacketsreceived"
        private const val KEY_FRAMES_DECODED = "framesdecoded"
        private const val KEY_DOWNSTREAM_FRAME_WIDTH = "downstreamframewidth"
        private const val KEY_DOWNSTREAM_FRAME_HEIGHT = "downstreamframeheight"
        private const val KEY_DOWNSTREAM_FRAMES_PER_SECOND = "downstreamframespersecond"
        private const val KEY_TOTAL_DECODE_TIME = "totaldecodetime"
        private const val KEY_FRAMES_RECEIVED = "framesreceived"
        private const val KEY_FRAMES_DROPPED = "framesdropped"
        private const val KEY_DOWNSTREAM_PLI_COUNT = "downstreamplicount"
        private const val KEY_DOWNSTREAM_VIDEO_NACK_COUNT = "downstreamvideonackcount"
        private const val KEY_PAUSE_COUNT = "pausecount"
        private const val KEY_TOTAL_PAUSES_DURATION = "totalpausesduration"
        private const val KEY_FREEZE_COUNT = "freezecount"
        private const val KEY_TOTAL_FREEZES_DURATION = "totalFreezesDuration"
        private const val KEY_TOTAL_INTER_FRAME_DELAY = "totalinterframedelay"

        private const val KEY_SCREEN_BYTES_RECEIVED = "screenbytesreceived"
        private const val KEY_SCREEN_HEADER_BYTES_RECEIVED = "screenHeaderBytesReceived"
        private const val KEY_RECV_SCREEN_JITTER = "recvscreenjitter"
        private const val KEY_RECV_SCREEN_PACKET_LOST = "recvscreenpacketlost"
        private const val KEY_SCREEN_PACKETS_RECEIVED = "screenpacketsreceived"
        private const val KEY_SCREEN_FRAMES_DECODED = "screenframesdecoded"
        private const val KEY_SCREEN_DOWNSTREAM_FRAME_WIDTH = "screendownstreamframewidth"
        private const val KEY_SCREEN_DOWNSTREAM_FRAME_HEIGHT = "screendownstreamframeheight"
        private const val KEY_SCREEN_DOWNSTREAM_FRAMES_PER_SECOND = "screendownstreamframespersecond"
        private const val KEY_SCREEN_TOTAL_DECODE_TIME = "screentotaldecodetime"
        private const val KEY_SCREEN_FRAMES_RECEIVED = "screenframesreceived"
        private const val KEY_SCREEN_FRAMES_DROPPED = "screenframesdropped"
        private const val KEY_SCREEN_DOWNSTREAM_PLI_COUNT = "screendownstreamplicount"
        private const val KEY_SCREEN_DOWNSTREAM_NACK_COUNT = "screendownstreamnackcount"
        private const val KEY_SCREEN_PAUSE_COUNT = "screenpausecount"
        private const val KEY_SCREEN_TOTAL_PAUSES_DURATION = "screentotalpausesduration"
        private const val KEY_SCREEN_FREEZE_COUNT = "screenfreezecount"
        private const val KEY_SCREEN_TOTAL_FREEZES_DURATION = "screentotalfreezesduration"
        private const val KEY_SCREEN_TOTAL_INTER_FRAME_DELAY = "screentotalinterframedelay"

        /**
         * These send-prefixed keys take jitter and loss from remote-inbound stats, the far end's
         * report on what this side sent, unlike the recv-prefixed keys, which come from local
         * inbound stats.
         */
        private const val KEY_SEND_AUDIO_JITTER = "sendaudiojitter"
        private const val KEY_SEND_AUDIO_PACKET_LOST = "sendaudiopacketlost"
        private const val KEY_SEND_VIDEO_JITTER = "sendvideojitter"
        private const val KEY_SEND_VIDEO_PACKET_LOST = "sendvideopacketlost"
    }

    /**
     * Gates the timer path: collectAndReportConnectionStats returns at once when this is false,
     * and start() refuses to run twice while it is true.
     */
    private var isActive = false
    /**
     * Held only so stop() can cancel it; start() creates a fresh Timer each time.
     */
    private var statsTimer: Timer? = null
    private val parser = WebRTCStatsParser()
    /**
     * Obtained by userId; used for both the batched connection upload and the one-shot network
     * upload.
     */
    private val remoteDataSource = CallRemoteDataSource.instance(userId)
    /**
     * SupervisorJob means one failing launched coroutine does not cancel the others; the scope
     * itself is never cancelled here, so stop() can still launch its flush.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Timer period in milliseconds; with batchSize 30 a batch fills after about 30 ticks when
     * every sample gets its own timestamp key.
     */
    private val statsCollectionInterval = 1000L
    /**
     * Maps a millisecond timestamp string to one flattened stats entry; replaced with a new
     * object, not cleared, each time it is sent.
     */
    private var statsBatch = JSONObject()
    private val batchSize = 30
    /**
     * Guards every access to statsBatch; sendBatchedConnectionStats relies on its callers already
     * holding it.
     */
    private val batchLock = Mutex()

    fun start() {
        // A second start() while running would otherwise create a second Timer and double the
        // sampling.
        if (isActive) {
            callLogD(this, "WebRTCStatsManager: Already active for call $callId")
            return
        }

        // The connection comes from a supplier, so it is checked at call time; with no connection,
        // isActive stays false and no timer starts.
        if (peerConnection() == null) {
            callLogE(this, "WebRTCStatsManager: Cannot start - PeerConnection is null")
            return
        }

        callLogD(this, "WebRTCStatsManager: Starting unified stats management for call $callId")
        isActive = true
        startRegularStatsCollection()
    }

    /**
     * Can be called when not started; cancelling a null timer is skipped and the flush finds an
     * empty batch.
     */
    fun stop() {
        callLogD(this, "WebRTCStatsManager: Stopping stats management for call $callId")
        isActive = false
        statsTimer?.cancel()
        statsTimer = null

        // The flush runs asynchronously, so stop() returns before remaining entries are uploaded;
        // taking the lock makes it wait for any addStatsToBatch already in progress.
        coroutineScope.launch(Dispatchers.Default) {
            batchLock.withLock {
                if (statsBatch.length() > 0) {
                    callLogD(this, "WebRTCStatsManager: Sending remaining ${statsBatch.length()} stats before stopping")
                    sendBatchedConnectionStats()
                }
            }
        }
    }

    /**
     * Independent of start()/stop() and isActive: it takes a single stats sample and uploads a
     * network summary without touching the batch.
     */
    fun sendNetworkStatsOnConnection() {
        if (peerConnection() == null) {
            callLogD(this, "WebRTCStatsManager: Cannot send network stats - no peer connection")
            return
        }

        callLogD(this, "WebRTCStatsManager: Sending network stats on connection establishment")

        // getStats delivers the report in a callback, so parsing and the suspend upload are moved
        // onto the coroutine scope.
        peerConnection()?.getStats { report ->
            coroutineScope.launch(Dispatchers.Default) {
                try {
                    val parsedStats = parser.parseStats(report)
                    sendNetworkStats(parsedStats)
                } catch (e: Exception) {
                    callLogE(this, "WebRTCStatsManager: Error processing network stats: ${e.message}")
                }
            }
        }
    }

    /**
     * A delay of 0 takes the first sample immediately, then one every statsCollectionInterval;
     * TimerTask.run executes on the Timer's own background thread.
     */
    private fun startRegularStatsCollection() {
        statsTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    collectAndReportConnectionStats()
                }
            }, 0, statsCollectionInterval)
        }
    }

    /**
     * Checked on every tick so that a tick already queued when stop() runs does nothing.
     */
    private fun collectAndReportConnectionStats() {
        if (!isActive || peerConnection() == null) return

        try {
            // The report callback launches a coroutine because addStatsToBatch suspends on the
            // mutex, which cannot be awaited from the callback directly.
            peerConnection()?.getStats { report ->
                coroutineScope.launch(Dispatchers.Default) {
                    try {
                        val parsedStats = parser.parseStats(report)
                        addStatsToBatch(parsedStats)
                    } catch (e: Exception) {
                        // Parsing or batching errors happen inside the launched coroutine and must
                        // be caught here; the outer catch only covers the getStats call itself.
                        callLogE(this, "WebRTCStatsManager: Error processing connection stats: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            callLogE(this@WebRTCStatsManager, "WebRTCStatsManager: Error collecting stats: ${e.message}")
        }
    }

    /**
     * Cache for frequently accessed stats to avoid repeated firstOrNull calls
     */
    data class StatsCache(val parsedStats: ParsedWebRTCStats) {
        /**
         * Each property scans its list once, on first access, and returns the first match or null;
         * a null means the matching section of the entry is omitted.
         */
        val nominatedIcePair by lazy {
            parsedStats.iceCandidatePairStats.firstOrNull { it.nominated == true }
        }
        
        /**
         * Remote-inbound stats describe this side's outgoing streams as seen by the far end.
         */
        val remoteInboundAudio by lazy {
            parsedStats.remoteInboundRtpStats.firstOrNull { it.received.rtpStream.kind == MEDIA_KIND_AUDIO }
        }
        val remoteInboundVideo by lazy {
            parsedStats.remoteInboundRtpStats.firstOrNull { it.received.rtpStream.kind == MEDIA_KIND_VIDEO }
        }
        
        val inboundAudio by lazy {
            parsedStats.inboundRtpStats.firstOrNull { it.received.rtpStream.kind == MEDIA_KIND_AUDIO }
        }
        /**
         * Only the first non-screen-share video stream is kept; if several exist, later ones are
         * not reported.
         */
        val inboundVideo by lazy {
            parsedStats.inboundRtpStats.firstOrNull { 
                it.received.rtpStream.kind == MEDIA_KIND_VIDEO && it.contentType != CONTENT_TYPE_SCREENSHARE 
            }
        }
        val inboundScreen by lazy {
            parsedStats.inboundRtpStats.firstOrNull { 
                it.received.rtpStream.kind == MEDIA_KIND_VIDEO && it.contentType == CONTENT_TYPE_SCREENSHARE 
            }
        }
        
        /**
         * Outbound audio is not split by contentType, unlike the video streams.
         */
        val outboundAudio by lazy {
            parsedStats.outboundRtpStats.firstOrNull { it.sent.rtpStream.kind == MEDIA_KIND_AUDIO }
        }
        val outboundVideo by lazy {
            parsedStats.outboundRtpStats.firstOrNull { 
                it.sent.rtpStream.kind == MEDIA_KIND_VIDEO && it.contentType != CONTENT_TYPE_SCREENSHARE 
            }
        }
        val outboundScreen by lazy {
            parsedStats.outboundRtpStats.firstOrNull { 
                it.sent.rtpStream.kind == MEDIA_KIND_VIDEO && it.contentType == CONTENT_TYPE_SCREENSHARE 
            }
        }
        
        val audioSource by lazy {
            parsedStats.audioSourceStats.firstOrNull { it.mediaSource.kind == MEDIA_KIND_AUDIO }
        }
    }

    /**
     * Builds a single connection stats entry from the parsed stats
     */
    private fun buildSingleStatsEntry(parsedStats: ParsedWebRTCStats): JSONObject {
        // Each add helper has its own try/catch, so an error in one section keeps the keys already
        // written by the others; the outer catch covers building the cache.
        val jsonObject = JSONObject()
        try {
            // A new cache per sample, so lazy lookups never reuse results from an earlier report.
            val cache = StatsCache(parsedStats)
            
            addIceCandidatePairStats(jsonObject, cache.nominatedIcePair)

            addRemoteInboundStats(jsonObject, cache.remoteInboundAudio, cache.remoteInboundVideo)

            addInboundAudioStats(jsonObject, cache.inboundAudio)
            addInboundVideoStats(jsonObject, cache.inboundVideo)
            addInboundScreenStats(jsonObject, cache.inboundScreen)

            addOutboundAudioStats(jsonObject, cache.outboundAudio)
            addOutboundVideoStats(jsonObject, cache.outboundVideo)
            addOutboundScreenStats(jsonObject, cache.outboundScreen)

            addAudioSourceStats(jsonObject, cache.audioSource)

        } catch (e: Exception) {
            callLogE(this@WebRTCStatsManager, "WebRTCStatsManager: Error building single stats entry: ${e.message}")
        }
        return jsonObject
    }


    private fun addIceCandidatePairStats(jsonObject: JSONObject, candidatePair: RTCIceCandidatePairStats?) {
        // A report with no nominated pair contributes none of these keys.
        candidatePair ?: return
        try {
            jsonObject.put(KEY_BYTES_SENT, candidatePair.bytesSent)
            jsonObject.put(KEY_BYTES_RECEIVED, candidatePair.bytesReceived)
            jsonObject.put(KEY_AVAILABLE_OUTGOING_BITRATE, candidatePair.availableOutgoingBitrate)
            jsonObject.put(KEY_TOTAL_RTT, candidatePair.totalRoundTripTime)
            jsonObject.put(KEY_RTT, candidatePair.currentRoundTripTime)
            jsonObject.put(KEY_PACKETS_DISCARDED_ON_SEND, candidatePair.packetsDiscardedOnSend)
            jsonObject.put(KEY_PACKETS_RECEIVED, candidatePair.packetsReceived)
            jsonObject.put(KEY_PACKETS_SENT, candidatePair.packetsSent)
            jsonObject.put(KEY_RESPONSES_SENT, candidatePair.responsesSent)
            jsonObject.put(KEY_RESPONSES_RECEIVED, candidatePair.responsesReceived)
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding ICE candidate pair stats: ${e.message}")
        }
    }

    /**
     * Audio and video are written independently; either may be absent while the other is present.
     */
    private fun addRemoteInboundStats(jsonObject: JSONObject, audioStats: RTCRemoteInboundRtpStreamStats?, videoStats: RTCRemoteInboundRtpStreamStats?) {
        try {
            audioStats?.let {
                jsonObject.put(KEY_SEND_AUDIO_JITTER, it.received.jitter)
                jsonObject.put(KEY_SEND_AUDIO_PACKET_LOST, it.received.packetsLost)
            }
            videoStats?.let {
                jsonObject.put(KEY_SEND_VIDEO_JITTER, it.received.jitter)
                jsonObject.put(KEY_SEND_VIDEO_PACKET_LOST, it.received.packetsLost)
            }
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding remote inbound stats: ${e.message}")
        }
    }

    private fun addInboundAudioStats(jsonObject: JSONObject, stats: RTCInboundRtpStreamStats?) {
        stats ?: return
        try {
            // Byte and header-byte counts are sent separately so payload and header overhead can
            // be told apart.
            jsonObject.put(KEY_AUDIO_BYTES_RECEIVED, stats.bytesReceived)
            jsonObject.put(KEY_AUDIO_HEADER_BYTES_RECEIVED, stats.headerBytesReceived)
            jsonObject.put(KEY_RECV_AUDIO_JITTER, stats.received.jitter)
            jsonObject.put(KEY_RECV_AUDIO_PACKET_LOST, stats.received.packetsLost)
            jsonObject.put(KEY_DOWNSTREAM_AUDIO_LEVEL, stats.audioLevel)
            jsonObject.put(KEY_AUDIO_PACKETS_RECEIVED, stats.received.packetsReceived)
            jsonObject.put(KEY_FEC_PACKETS_RECEIVED, stats.fecPacketsReceived)
            jsonObject.put(KEY_FEC_PACKETS_DISCARDED, stats.fecPacketsDiscarded)
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding inbound audio stats: ${e.message}")
        }
    }

    private fun addInboundVideoStats(jsonObject: JSONObject, stats: RTCInboundRtpStreamStats?) {
        stats ?: return
        try {
            jsonObject.put(KEY_VIDEO_BYTES_RECEIVED, stats.bytesReceived)
            jsonObject.put(KEY_VIDEO_HEADER_BYTES_RECEIVED, stats.headerBytesReceived)
            jsonObject.put(KEY_RECV_VIDEO_JITTER, stats.received.jitter)
            jsonObject.put(KEY_RECV_VIDEO_PACKET_LOST, stats.received.packetsLost)
            jsonObject.put(KEY_VIDEO_PACKETS_RECEIVED, stats.received.packetsReceived)
            jsonObject.put(KEY_FRAMES_DECODED, stats.framesDecoded)
            jsonObject.put(KEY_DOWNSTREAM_FRAME_WIDTH, stats.frameWidth)
            jsonObject.put(KEY_DOWNSTREAM_FRAME_HEIGHT, stats.frameHeight)
            jsonObject.put(KEY_DOWNSTREAM_FRAMES_PER_SECOND, stats.framesPerSecond)
            jsonObject.put(KEY_TOTAL_DECODE_TIME, stats.totalDecodeTime)
            jsonObject.put(KEY_TOTAL_INTER_FRAME_DELAY, stats.totalInterFrameDelay)
            jsonObject.put(KEY_FRAMES_RECEIVED, stats.framesReceived)
            // framesDropped is read from the shared received-stream section, not from the top
            // level of the inbound stats.
            jsonObject.put(KEY_FRAMES_DROPPED, stats.received.framesDropped)
            jsonObject.put(KEY_DOWNSTREAM_PLI_COUNT, stats.pliCount)
            jsonObject.put(KEY_DOWNSTREAM_VIDEO_NACK_COUNT, stats.nackCount)
            jsonObject.put(KEY_PAUSE_COUNT, stats.pauseCount)
            jsonObject.put(KEY_TOTAL_PAUSES_DURATION, stats.totalPausesDuration)
            jsonObject.put(KEY_FREEZE_COUNT, stats.freezeCount)
            jsonObject.put(KEY_TOTAL_FREEZES_DURATION, stats.totalFreezesDuration)
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding inbound video stats: ${e.message}")
        }
    }

    private fun addInboundScreenStats(jsonObject: JSONObject, stats: RTCInboundRtpStreamStats?) {
        stats ?: return
        try {
            jsonObject.put(KEY_SCREEN_BYTES_RECEIVED, stats.bytesReceived)
            jsonObject.put(KEY_SCREEN_HEADER_BYTES_RECEIVED, stats.headerBytesReceived)
            jsonObject.put(KEY_RECV_SCREEN_JITTER, stats.received.jitter)
            jsonObject.put(KEY_RECV_SCREEN_PACKET_LOST, stats.received.packetsLost)
            jsonObject.put(KEY_SCREEN_PACKETS_RECEIVED, stats.received.packetsReceived)
            jsonObject.put(KEY_SCREEN_FRAMES_DECODED, stats.framesDecoded)
            jsonObject.put(KEY_SCREEN_DOWNSTREAM_FRAME_WIDTH, stats.frameWidth)
            jsonObject.put(KEY_SCREEN_DOWNSTREAM_FRAME_HEIGHT, stats.frameHeight)
            jsonObject.put(KEY_SCREEN_DOWNSTREAM_FRAMES_PER_SECOND, stats.framesPerSecond)
            jsonObject.put(KEY_SCREEN_TOTAL_DECODE_TIME, stats.totalDecodeTime)
            jsonObject.put(KEY_SCREEN_TOTAL_INTER_FRAME_DELAY, stats.totalInterFrameDelay)
            jsonObject.put(KEY_SCREEN_FRAMES_RECEIVED, stats.framesReceived)
            jsonObject.put(KEY_SCREEN_FRAMES_DROPPED, stats.received.framesDropped)
            jsonObject.put(KEY_SCREEN_DOWNSTREAM_PLI_COUNT, stats.pliCount)
            jsonObject.put(KEY_SCREEN_DOWNSTREAM_NACK_COUNT, stats.nackCount)
            jsonObject.put(KEY_SCREEN_PAUSE_COUNT, stats.pauseCount)
            jsonObject.put(KEY_SCREEN_TOTAL_PAUSES_DURATION, stats.totalPausesDuration)
            jsonObject.put(KEY_SCREEN_FREEZE_COUNT, stats.freezeCount)
            jsonObject.put(KEY_SCREEN_TOTAL_FREEZES_DURATION, stats.totalFreezesDuration)
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding inbound screen stats: ${e.message}")
        }
    }

    /**
     * Only packet, byte and NACK counts are sent for outbound audio; its level comes from
     * addAudioSourceStats.
     */
    private fun addOutboundAudioStats(jsonObject: JSONObject, stats: RTCOutboundRtpStreamStats?) {
        stats ?: return
        try {
            jsonObject.put(KEY_AUDIO_PACKETS_SENT, stats.sent.packetsSent)
            jsonObject.put(KEY_AUDIO_BYTES_SENT, stats.sent.bytesSent)
            jsonObject.put(KEY_UPSTREAM_AUDIO_NACK_COUNT, stats.nackCount)
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding outbound audio stats: ${e.message}")
        }
    }

    private fun addOutboundVideoStats(jsonObject: JSONObject, stats: RTCOutboundRtpStreamStats?) {
        stats ?: return
        try {
            jsonObject.put(KEY_VIDEO_PACKETS_SENT, stats.sent.packetsSent)
            jsonObject.put(KEY_VIDEO_BYTES_SENT, stats.sent.bytesSent)
            jsonObject.put(KEY_UPSTREAM_FRAME_WIDTH, stats.frameWidth)
            jsonObject.put(KEY_UPSTREAM_FRAME_HEIGHT, stats.frameHeight)
            jsonObject.put(KEY_UPSTREAM_FRAMES_PER_SECOND, stats.framesPerSecond)
            jsonObject.put(KEY_UPSTREAM_PLI_COUNT, stats.pliCount)
            jsonObject.put(KEY_UPSTREAM_VIDEO_NACK_COUNT, stats.nackCount)
            jsonObject.put(KEY_VIDEO_FRAMES_SENT, stats.framesSent)
            jsonObject.put(KEY_FRAMES_ENCODED, stats.framesEncoded)
            jsonObject.put(KEY_TOTAL_ENCODE_TIME, stats.totalEncodeTime)
            jsonObject.put(KEY_TOTAL_PACKET_SEND_DELAY, stats.totalPacketSendDelay)
            // qualityLimitationReason is written as whatever value the parser holds, alongside the
            // numeric counters.
            jsonObject.put(KEY_QUALITY_LIMITATION_REASON, stats.qualityLimitationReason)
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding outbound video stats: ${e.message}")
        }
    }

    private fun addOutboundScreenStats(jsonObject: JSONObject, stats: RTCOutboundRtpStreamStats?) {
        stats ?: return
        try {
            jsonObject.put(KEY_SCREEN_PACKETS_SENT, stats.sent.packetsSent)
            jsonObject.put(KEY_SCREEN_BYTES_SENT, stats.sent.bytesSent)
            jsonObject.put(KEY_SCREEN_UPSTREAM_FRAME_WIDTH, stats.frameWidth)
            jsonObject.put(KEY_SCREEN_UPSTREAM_FRAME_HEIGHT, stats.frameHeight)
            jsonObject.put(KEY_SCREEN_UPSTREAM_FRAMES_PER_SECOND, stats.framesPerSecond)
            jsonObject.put(KEY_SCREEN_UPSTREAM_PLI_COUNT, stats.pliCount)
            jsonObject.put(KEY_SCREEN_UPSTREAM_NACK_COUNT, stats.nackCount)
            jsonObject.put(KEY_SCREEN_FRAMES_SENT, stats.framesSent)
            jsonObject.put(KEY_SCREEN_FRAMES_ENCODED, stats.framesEncoded)
            jsonObject.put(KEY_SCREEN_TOTAL_ENCODE_TIME, stats.totalEncodeTime)
            jsonObject.put(KEY_SCREEN_TOTAL_PACKET_SEND_DELAY, stats.totalPacketSendDelay)
            jsonObject.put(KEY_SCREEN_QUALITY_LIMITATION_REASON, stats.qualityLimitationReason)
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding outbound screen stats: ${e.message}")
        }
    }

    /**
     * The upstream audio level comes from the local capture source rather than from the RTP
     * sender.
     */
    private fun addAudioSourceStats(jsonObject: JSONObject, stats: RTCAudioSourceStats?) {
        stats ?: return
        try {
            jsonObject.put(KEY_UPSTREAM_AUDIO_LEVEL, stats.audioLevel)
        } catch (e: Exception) {
            callLogE(jsonObject, "WebRTCStatsManager: Error adding audio source stats: ${e.message}")
        }
    }

    /**
     * Runs one at a time under batchLock, so building the entry, inserting it and a possible send
     * happen as one step against the same statsBatch.
     */
    private suspend fun addStatsToBatch(parsedStats: ParsedWebRTCStats) {
        batchLock.withLock {
            try {
                val singleStatsEntry = buildSingleStatsEntry(parsedStats)
                val statsEntry = singleStatsEntry
                // The report timestamp is divided by 1000 and truncated, e.g. 1712345678901234.0
                // gives 1712345678901; two samples yielding the same value share a key, and
                // JSONObject.put replaces the earlier entry, so the batch does not grow.
                val timestampMs = (parsedStats.timestamp / 1000).toLong()
                statsBatch.put(timestampMs.toString(), statsEntry)

                callLogD(this@WebRTCStatsManager, "WebRTCStatsManager: Added stats to batch. Current size: ${statsBatch.length()}")

                // With batchSize 30 the send starts when the 30th distinct key is added; the
                // upload runs while the lock is held, so samples arriving meanwhile wait.
                if (statsBatch.length() >= batchSize) {
                    sendBatchedConnectionStats()
                }

            } catch (e: Exception) {
                callLogE(this@WebRTCStatsManager, "WebRTCStatsManager: Error adding stats to batch: ${e.message}")
            }
        }
    }

    private suspend fun sendBatchedConnectionStats() {
        try {
            // Guards the flush from stop(), which may find nothing to send.
            if (statsBatch.length() == 0) return

            // The payload wraps the whole timestamp-to-entry map under data, tagged with a
            // connection stats type.
            val batchPayload = JSONObject().apply {
                put("stats_type", "connection")
                put("data", statsBatch)
            }

            callLogD(this@WebRTCStatsManager, "WebRTCStatsManager: Sending batched stats with ${statsBatch.length()} entries")


            // The payload keeps the old object while statsBatch gets a new one, so later samples
            // start a new batch; after a failed upload the sent entries are not put back or
            // retried.
            statsBatch = JSONObject()

            // A suspend call; its Result status decides only which log line is written.
            val result = remoteDataSource.stats(callId, batchPayload)
            if (result.status == Result.Status.SUCCESS) {
                callLogD(this@WebRTCStatsManager, "WebRTCStatsManager: Batched connection stats sent successfully")
            } else {
                callLogE(this@WebRTCStatsManager, "WebRTCStatsManager: Failed to send batched connection stats: ${result.message}")
            }

        } catch (e: Exception) {
            callLogE(this@WebRTCStatsManager, "WebRTCStatsManager: Error sending batched connection stats: ${e.message}")
        }
    }

    /**
     * Builds the network stats payload from the nominated candidate pair and the video codec
     */
    private fun buildNetworkStatsJson(stats: ParsedWebRTCStats): JSONObject {
        // On an exception partway through, the partly filled object is returned; since data is put
        // last, such a payload may lack the data key.
        val jsonObject = JSONObject()
        try {
            jsonObject.apply {
                put("stats_api_format", "standard")
                put("stats_type", "network")

                val networkData = JSONObject()
                // Only the nominated pair is used; without one, no address fields are written and
                // only the codec can appear in data.
                val selectedPair = stats.iceCandidatePairStats.firstOrNull { it.nominated == true }
                    
                if(selectedPair != null) {
                    // Candidates are matched both by the pair's id and by local-candidate type, so
                    // a remote candidate that shares the id is not picked.
                    val localCandidate = stats.iceCandidateStats.find {
                        it.base.id == selectedPair.localCandidateId && it.base.type == "local-candidate"
                    }
                    // Both public_ip and local_ip come from the same candidate address; local_ip
                    // also appends the port.
                    localCandidate?.let { candidate ->
                        networkData.put("public_ip", candidate.address ?: "")
                        networkData.put("local_ip", "${candidate.address}:${candidate.port}")
                        networkData.put("local_protocol", candidate.protocol ?: "")
                        networkData.put("local_candidate_type", candidate.candidateType ?: "")
                        // network_type is omitted when null instead of being written as an empty
                        // string.
                        candidate.networkType?.let { networkType ->
                            networkData.put("network_type", networkType)
                        }
                        
                        // If the selected local candidate is not a host candidate, private_ip
                        // comes from the first host-type local candidate anywhere in the report,
                        // which may belong to a different pair; if there is none, it is an empty
                        // string.
                        if (candidate.candidateType != RTCIceCandidateType.HOST.value) {
                            // private IP must be HOST
                            val hostCandidate = stats.iceCandidateStats.find {
                                it.base.type == "local-candidate" && it.candidateType == RTCIceCandidateType.HOST.value
                            }
                            networkData.put("private_ip", hostCandidate?.address ?: "")
                        } else {
                            // A host candidate already carries the device address, so it serves as
                            // both public_ip and private_ip.
                            networkData.put("private_ip", candidate.address ?: "")
                        }
                    }

                    // The remote candidate is looked up independently; if it is missing, the local
                    // fields are still sent.
                    val remoteCandidate = stats.iceCandidateStats.find {
                        it.base.id == selectedPair.remoteCandidateId && 
                        it.base.type == "remote-candidate"
                    }
                    remoteCandidate?.let { candidate ->
                        networkData.put("remote_ip", "${candidate.address}:${candidate.port}")
                        networkData.put("remote_protocol", candidate.protocol ?: "")
                        networkData.put("remote_candidate_type", candidate.candidateType ?: "")
                    }
                }
                
                // The first codec whose mimeType starts with "video" is used; audio codecs are
                // ignored.
                val videoCodec = stats.codecStats.find { it.mimeType?.startsWith("video") == true }
                videoCodec?.let { codec ->
                    networkData.put("codec", codec.mimeType?.substringAfter("/"))
                }
                
                put("data", networkData)
            }
        } catch (e: Exception) {
            callLogE(this, "WebRTCStatsManager: Error building network stats: ${e.message}")
        }
        return jsonObject
    }

    /**
     * Sends the network stats payload for the current connection
     */
    private suspend fun sendNetworkStats(stats: ParsedWebRTCStats) {
        // A failure to build or send is logged and not retried, as this method is called only once
        // per sendNetworkStatsOnConnection.
        try {
            val networkStatsPayload = buildNetworkStatsJson(stats)

            // Uses a different remote call from the batched connection stats, with a payload that
            // carries its own stats_type and format fields.
            val result = remoteDataSource.sendNetworkStats(callId, networkStatsPayload)
            if (result.status == Result.Status.SUCCESS) {
                callLogD(this, "WebRTCStatsManager: Network stats sent successfully")
            } else {
                callLogE(this, "WebRTCStatsManager: Failed to send network stats: ${result.message}")
            }

        } catch (e: Exception) {
            callLogE(this, "WebRTCStatsManager: Error sending network stats: ${e.message}")
        }
    }
}
