/*
 * Keeps one stats reporter per media direction and kind for a call, runs a polling job for each,
 * and forwards finished snapshots to statsSink. startCollector builds a ClientStatsReporter from
 * the shared constructor settings, launches its loop on the reporter's own scope and stores it
 * under a string key. stopCollector, onStreamDisposed and stopAll all go through flushCollector,
 * which emits any pending stats and cancels the job. The reporters map is the state shared by all
 * of these methods. The companion holds static helpers that pick WebRTC stats entries for a
 * direction and kind and copy their fields under short keys, grouped by ssrc.
 */
package app.meetings

import app.meetings.ReadOnlyVariableSource
import app.webrtc2.StatsEntry
import app.webrtc2.StatsReport
import kotlinx.coroutines.launch

/**
 * Orchestrator that owns all [ClientStatsReporter] instances for a single call.
 *
 * Reporters are keyed by [MediaDirection] and [MediaKind].
 */
class CallStatsCollector(
    private val callId: String,
    private val userId: String,
    private val timestamp: Long,
    private val statsIntervalMs: Int,
    private val commonStatsSettings: ReadOnlyVariableSource,
    private val audioStatsSettings: ReadOnlyVariableSource,
    private val videoStatsSettings: ReadOnlyVariableSource,
    private val extraSettings: ReadOnlyVariableSource,
    private val statsAtCallStart: ReadOnlyVariableSource,
    private val database: ReadOnlyVariableSource
) {
    /** Reporters keyed by "${direction.key}_${kind.key}". */
    private val reporters = HashMap<String, ClientStatsReporter>()

    /** Sink that receives completed stat snapshots. */
    var statsSink: (Map<String, Any?>) -> Unit = {}

    /**
     * Starts stats collection for the given [direction] and [kind].
     *
     * Calling this again for the same direction/kind stops and replaces the
     * previous collector.
     */
    fun startCollector(direction: MediaDirection, kind: MediaKind, peerConnection: ((StatsReport) -> Unit) -> Unit) {
        // The key joins the two enum keys, e.g. UP_STREAM and AUDIO give "upstream_audio", so each
        // direction and kind pair has at most one reporter.
        val key = "${direction.key}_${kind.key}"
        // An existing reporter for the pair is flushed and its job cancelled before the new one is
        // made, so the old reporter's pending stats reach the sink instead of being dropped.
        if (reporters.containsKey(key)) {
            stopCollector(direction, kind)
        }
        // Only AUDIO gets the audio settings; VIDEO and SCREEN_SHARE both get the video settings.
        val settings = if (kind == MediaKind.AUDIO) audioStatsSettings else videoStatsSettings


            // peerConnection takes a callback that receives a StatsReport; it is handed to the
            // reporter unchanged.
            val collector = ClientStatsReporter(
                callId, userId, direction, kind,
                timestamp, statsIntervalMs,
                commonStatsSettings, settings, extraSettings,
                statsAtCallStart, database, peerConnection
            )

        // Each reporter gets its own CallStateSource, which is passed only to its polling loop.
        val stateSource = CallStateSource()

        collector.statsJob?.cancel()
        // The loop runs on the reporter's own scope and dispatcher; the Job is kept in statsJob so
        // flushCollector can cancel it later.
        collector.statsJob = collector.clientScope.launch(
            collector.dispatcher,
        ) { StatsPollingLoop(collector, stateSource).run(this) }

        // Wire the collector's sink to this orchestrator's sink.
        collector.sender = statsSink

        // The reporter was given the sink value current at this call, so statsSink should be
        // assigned before collectors start; flushCollector, by contrast, reads statsSink when it
        // runs.
        reporters[key] = collector
    }

    /**
     * Stops and cleans up the collector for the given [direction] and [kind].
     * Any buffered stats are flushed before cancellation.
     */
    fun stopCollector(direction: MediaDirection, kind: MediaKind) {
        val key = "${direction.key}_${kind.key}"
        // An unknown pair returns with no effect, so stopping twice or before any start does
        // nothing.
        val collector = reporters[key] ?: return
        // The flush runs first, emitting pending stats and cancelling the polling job, and only
        // then is the map entry dropped.
        flushCollector(collector)
        reporters.remove(key)

        if (direction == MediaDirection.UP_STREAM && kind == MediaKind.AUDIO) {

        }
    }

    /** A connection's stream went away: its collector stops, as stopCollector. */
    fun onStreamDisposed(direction: MediaDirection, kind: MediaKind) = stopCollector(direction, kind)

    /**
     * Stops all active collectors and flushes any pending stats.
     */
    fun stopAll() {
        // Each reporter is flushed in map order, so the sink may be called once for every reporter
        // that has pending stats; clearing afterwards leaves the map empty for new startCollector
        // calls.
        reporters.forEach { (_, collector) -> flushCollector(collector) }
        reporters.clear()
    }

    // -----------------------------------------------------------------------
    // Internal helpers
    // -----------------------------------------------------------------------

    private fun flushCollector(collector: ClientStatsReporter) {
        // Nothing is emitted when pending is empty, but the clear and the job cancellation below
        // run either way.
        if (collector.pending.isNotEmpty()) {
            val entry = collector.tags
            // toMap copies pending, so the clear below does not empty the map handed to the sink.
            entry["stats"] = collector.pending.toMap()
            // The time is taken at flush, not when the stats were gathered.
            entry["time"] = collector.timeProvider()
            statsSink.invoke(entry.toMap())
        }
        collector.pending.clear()
        collector.statsJob?.cancel()
        collector.statsJob = null
    }

    companion object {

        // -----------------------------------------------------------------------
        // Stat transformation helpers
        // -----------------------------------------------------------------------

        fun extractSelectedCandidatePairId(peerConnectionStats: StatsReport): String {
            // Takes the first transport entry that names a selected candidate pair and returns
            // that id. When there is none, null.toString() yields the text "null", which
            // isMatchingStat then compares against candidate-pair ids.
            return peerConnectionStats.stats
                .filterValues { statsEntry ->
                    statsEntry.type == "transport" && statsEntry.values.containsKey("selectedCandidatePairId")
                }.values.firstOrNull()?.values?.get("selectedCandidatePairId").toString()
        }

        /**
         * Copies the candidate pair's counters under short keys and skips any that are missing or
         * null, e.g. bytesSent 1200 becomes "b_s" to 1200. The result is flat, not keyed by ssrc.
         */
        fun extractBandwidthStats(connectionStats: Map<String, Any?>): HashMap<String, Any?> {
            val selectedCandidate = hashMapOf<String, Any?>()
            connectionStats["availableIncomingBitrate"]?.let { selectedCandidate["a_i_b"] = it }
            connectionStats["availableOutgoingBitrate"]?.let { selectedCandidate["a_o_b"] = it }
            connectionStats["bytesReceived"]?.let { selectedCandidate["b_r"] = it }
            connectionStats["bytesSent"]?.let { selectedCandidate["b_s"] = it }
            connectionStats["packetsReceived"]?.let { selectedCandidate["p_r"] = it }
            connectionStats["packetsSent"]?.let { selectedCandidate["p_s"] = it }
            connectionStats["responsesReceived"]?.let { selectedCandidate["res_r"] = it }
            connectionStats["currentRoundTripTime"]?.let { selectedCandidate["rtt"] = it }
            connectionStats["totalRoundTripTime"]?.let { selectedCandidate["t_rtt"] = it }
            return selectedCandidate
        }

        /**
         * Merges [secondaryStatsMap] into [primaryStatsMap].
         * If a key is present in both, the inner maps are combined.
         */
        fun mergeStats(primaryStatsMap: HashMap<String, Any?>, secondaryStatsMap: HashMap<String, Any?>) {
            // Example: primary {"1": {b_s=1}} and secondary {"1": {p_s=2}, "2": {...}} leave
            // primary as {"1": {b_s=1, p_s=2}, "2": {...}}. Where an inner key is in both, the
            // secondary value wins.
            secondaryStatsMap.keys.forEach { key ->
                if (primaryStatsMap.containsKey(key)) {
                    // A null secondary value under a shared key throws NullPointerException. A
                    // null primary value skips the merge. A non-map value throws
                    // ClassCastException.
                    @Suppress("UNCHECKED_CAST")
                    (primaryStatsMap[key] as HashMap<String, Any?>?)?.putAll(
                        secondaryStatsMap[key]!! as Map<String, Any?>
                    )
                } else {
                    // The inner map is stored by reference, so later merges into primary also
                    // change the map held by secondary.
                    primaryStatsMap[key] = secondaryStatsMap[key]
                }
            }
        }

        fun isMatchingStat(
            direction: MediaDirection,
            kind: MediaKind,
            stat: StatsEntry,
            selectedCandidatePairId: String
        ): Boolean {
            // The selected candidate pair matches in every branch, so each reporter picks up the
            // transport pair's stats alongside its own RTP entries.
            return when (kind) {
                MediaKind.AUDIO -> when (direction) {
                    // Downstream audio wants inbound-rtp entries of kind audio that carry an ssrc.
                    MediaDirection.DOWN_STREAM ->
                        (stat.type == "inbound-rtp" && stat.values.containsKey("kind")
                                && stat.values["kind"] == "audio"
                                && stat.values.containsKey("ssrc"))
                                || (stat.type == "candidate-pair" && stat.id == selectedCandidatePairId)

                    // Upstream audio also takes remote-inbound-rtp entries, plus media-source
                    // entries of kind audio that carry an audioLevel.
                    MediaDirection.UP_STREAM ->
                        ((stat.type == "outbound-rtp" || stat.type == "remote-inbound-rtp")
                                && stat.values.containsKey("kind")
                                && stat.values["kind"] == "audio"
                                && stat.values.containsKey("ssrc"))
                                || (stat.type == "media-source" && stat.values.containsKey("kind")
                                && stat.values["kind"] == "audio" && stat.values.containsKey("audioLevel"))
                                || (stat.type == "candidate-pair" && stat.id == selectedCandidatePairId)
                }

                else -> when (direction) {
                    // VIDEO and SCREEN_SHARE share these checks, which require kind video, so both
                    // match the same RTP entries.
                    MediaDirection.DOWN_STREAM -> isVideoInboundRtp(stat, selectedCandidatePairId)
                    MediaDirection.UP_STREAM -> isVideoOutboundRtp(stat, selectedCandidatePairId)
                }
            }
        }

        fun isVideoInboundRtp(stat: StatsEntry, selectedCandidatePairId: String) =
            (stat.type == "inbound-rtp" && stat.values.containsKey("kind")
                    && stat.values["kind"] == "video" && stat.values.containsKey("ssrc"))
                    || (stat.type == "candidate-pair" && stat.id == selectedCandidatePairId)

        fun isVideoOutboundRtp(stat: StatsEntry, selectedCandidatePairId: String) =
            ((stat.type == "outbound-rtp" || stat.type == "remote-inbound-rtp")
                    && stat.values.containsKey("kind")
                    && stat.values["kind"] == "video" && stat.values.containsKey("ssrc"))
                    || (stat.type == "candidate-pair" && stat.id == selectedCandidatePairId)

        /**
         * The result is keyed by the ssrc as text, e.g. ssrc 1234 gives {"1234": {jitter=...,
         * p_l=...}}. Without an ssrc the map is empty and the picked values are dropped.
         */
        fun extractRemoteInboundStats(connectionStats: Map<String, Any?>): HashMap<String, Any?> {
            val remoteInboundStatsParsedMap = hashMapOf<String, Any?>()
            val remoteInboundStatsMap = hashMapOf<String, Any?>()
            connectionStats["jitter"]?.let { remoteInboundStatsMap["jitter"] = it }
            connectionStats["packetsLost"]?.let { remoteInboundStatsMap["p_l"] = it }
            connectionStats["roundTripTime"]?.let { remoteInboundStatsMap["rtt"] = it }
            connectionStats["totalRoundTripTime"]?.let { remoteInboundStatsMap["t_rtt"] = it }
            connectionStats["ssrc"]?.let { remoteInboundStatsParsedMap[it.toString()] = remoteInboundStatsMap }
            return remoteInboundStatsParsedMap
        }

        /**
         * Has the same ssrc-keyed shape as extractRemoteInboundStats, with the receive-side
         * counters; missing or null fields are left out.
         */
        fun extractInboundStats(connectionStats: Map<String, Any?>): HashMap<String, Any?> {
            val inboundStatsParsedMap = hashMapOf<String, Any?>()
            val inboundStatsMap = hashMapOf<String, Any?>()
            connectionStats["bytesReceived"]?.let { inboundStatsMap["b_r"] = it }
            connectionStats["framesDecoded"]?.let { inboundStatsMap["f_d"] = it }
            connectionStats["framesDropped"]?.let { inboundStatsMap["f_dr"] = it }
            connectionStats["framesReceived"]?.let { inboundStatsMap["f_rc"] = it }
            connectionStats["jitter"]?.let { inboundStatsMap["jitter"] = it }
            connectionStats["nackCount"]?.let { inboundStatsMap["n_c"] = it }
            connectionStats["pliCount"]?.let { inboundStatsMap["p_c"] = it }
            connectionStats["packetsLost"]?.let { inboundStatsMap["p_l"] = it }
            connectionStats["packetsReceived"]?.let { inboundStatsMap["p_r"] = it }
            connectionStats["totalDecodeTime"]?.let { inboundStatsMap["t_d_t"] = it }
            connectionStats["totalInterFrameDelay"]?.let { inboundStatsMap["t_i_f_d"] = it }
            connectionStats["jitterBufferDelay"]?.let { inboundStatsMap["j_b_d"] = it }
            connectionStats["jitterBufferEmittedCount"]?.let { inboundStatsMap["j_b_e_c"] = it }
            connectionStats["ssrc"]?.let { inboundStatsParsedMap[it.toString()] = inboundStatsMap }
            return inboundStatsParsedMap
        }

        /**
         * This is the outbound counterpart. qualityLimitationReason is copied as is, so the inner
         * map can hold text as well as numbers.
         */
        fun extractOutboundStats(connectionStats: Map<String, Any?>): HashMap<String, Any?> {
            val outboundStatsParsedMap = hashMapOf<String, Any?>()
            val outboundStatsMap = hashMapOf<String, Any?>()
            connectionStats["bytesSent"]?.let { outboundStatsMap["b_s"] = it }
            connectionStats["totalEncodeTime"]?.let { outboundStatsMap["e_t"] = it }
            connectionStats["framesEncoded"]?.let { outboundStatsMap["f_e"] = it }
            connectionStats["framesSent"]?.let { outboundStatsMap["f_s"] = it }
            connectionStats["nackCount"]?.let { outboundStatsMap["n_c"] = it }
            connectionStats["pliCount"]?.let { outboundStatsMap["p_c"] = it }
            connectionStats["packetsSent"]?.let { outboundStatsMap["p_s"] = it }
            connectionStats["totalPacketSendDelay"]?.let { outboundStatsMap["p_s_d"] = it }
            connectionStats["qualityLimitationReason"]?.let { outboundStatsMap["q_l_r"] = it }
            connectionStats["qualityLimitationResolutionChanges"]?.let { outboundStatsMap["q_l_r_c"] = it }
            connectionStats["retransmittedPacketsSent"]?.let { outboundStatsMap["r_t_p_s"] = it }
            connectionStats["ssrc"]?.let { outboundStatsParsedMap[it.toString()] = outboundStatsMap }
            return outboundStatsParsedMap
        }
    }
}

/** Direction of the media a stats reporter watches; [key] names its reporter. */
enum class MediaDirection(val key: String) {
    /**
     * The key strings build reporter map keys such as "upstream_video".
     */
    UP_STREAM("upstream"),
    DOWN_STREAM("downstream")
}

/** Media a stats reporter watches, in [StreamType]'s order; [key] names its reporter. */
enum class MediaKind(val key: String) {
    AUDIO("audio"),
    VIDEO("video"),
    SCREEN_SHARE("screenshare");

    companion object {
        /**
         * Maps by position: the StreamType with ordinal n gives entries[n], so the two enums must
         * keep the same order, and an ordinal of 3 or more throws IndexOutOfBoundsException.
         */
        @JvmStatic
        fun of(mode: StreamType): MediaKind = entries[mode.ordinal]
    }
}

/** A value read afresh on each stats round: the layout, a stream map or the clock. */
typealias ReadOnlyVariableSource = () -> Any?
