/*
 * Polls WebRTC statistics for one call, reduces each report to a compact map for its media kind
 * and direction, and sends the samples in batches. On each pass the collector's job supplies a
 * report. When there is one, the entries that pass isMatchingStat are sorted into "ssrcstats" and
 * "connectionstats", and some branches add "mediasource", "layout" and "streamdetails". Each
 * sample goes into the collector's shared pending map, keyed by the clock value as a string. When
 * pending reaches maxSamples, it is copied into tags together with the time, handed to sender and
 * cleared. The loop sleeps startTime between passes and ends once the passed scope is inactive.
 */
package app.meetings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.meetings.MediaKind
import app.meetings.MediaDirection
import app.meeting.model.LayoutMode as StreamLayout
import app.webrtc2.StatsEntry

/**
 * Every input and output of the loop comes from the collector: the report source, the clock, the
 * stream-id maps, the pending buffer, the tags map and the sender.
 */
internal class StatsPollingLoop(
    private val collector: ClientStatsReporter,
    private val options: CallStateSource,
) {
    /**
     * Runs until the passed scope stops being active. The scope's isActive is checked only before
     * the first pass and after each delay, so a pass that has started always finishes, including
     * any batch send.
     */
    suspend fun run(scope: CoroutineScope) {
        // Both references are read once, before the loop. Because pending belongs to the
        // collector, samples left from an earlier run still count toward the next batch.
        val database = collector.database
        val pending = collector.pending

        if (!scope.isActive) return

        while (true) {
            // A null report skips sampling for this pass, but the batch check and the delay below
            // still run.
            val report = collector.job.invoke()
            if (report != null) {
                // The clock value is truncated to a whole number and then turned into a string.
                // For example, 1234.9 becomes 1234 and then "1234". Two reports that fall in the
                // same whole unit therefore share a key, and the second replaces the first in
                // pending.
                val timestamp = database.invoke().toLong().toString()
                val connectionInfo = collector.connectionInfo
                val mediaType = collector.mediaType
                // These casts throw ClassCastException if a provider returns another type. The Map
                // casts check only that the value is a Map, not the types of its keys or values.
                val layout = collector.audioStats.invoke() as StreamLayout
                val sIdSsrcMap = collector.streamIdSsrcProvider.invoke() as Map<String, Any?>
                val stageSIdUIdMap = collector.videoStats.invoke() as Map<String, Any?>
                val gridSIdUIdMap = collector.screenStats.invoke() as Map<String, Any?>

                val statsMap = report.statsMap
                // extractSelectedCandidatePairId(report) is evaluated again for each entry inside
                // the filter. The surviving entries are rebuilt into a map under their original
                // keys.
                val matched = statsMap.entries
                    .filter { entry ->
                        CallStatsCollector.isMatchingStat(
                            connectionInfo = connectionInfo,
                            mediaType = mediaType,
                            stat = entry.value,
                            selectedPairId = CallStatsCollector.extractSelectedCandidatePairId(report)
                        )
                    }.associateBy({ it.key }, { it.value })

                // The sample is chosen first by media kind and then by direction. Every branch
                // returns a fresh HashMap whose nested maps are copied with toMap.
                val sample: HashMap<String, Any?> = when (mediaType) {
                    MediaKind.AUDIO -> when (connectionInfo) {
                        MediaDirection.DOWN_STREAM -> {
                            val ssrcStats = HashMap<String, Any?>()
                            val connStats = HashMap<String, Any?>()
                            matched.values.forEach { stat ->
                                val type = stat.type
                                val members = stat.members
                                when (type) {
                                    "inbound-rtp" -> {
                                        // Only inbound audio whose ssrc appears among the values
                                        // of sIdSsrcMap is kept. The comparison is between
                                        // strings: an ssrc of 1234 becomes "1234" and matches the
                                        // value "1234", while a missing ssrc becomes "null".
                                        if (sIdSsrcMap.containsValue(members["ssrc"].toString())) {
                                            val inbound = HashMap<String, Any?>()
                                            val perSsrc = HashMap<String, Any?>()
                                            // Each stat member is copied under a short key only
                                            // when it is present. Absent members are left out
                                            // rather than stored as null.
                                            members["audioLevel"]?.let { inbound["a_l"] = it }
                                            members["bytesReceived"]?.let { inbound["b_r"] = it }
                                            members["jitter"]?.let { inbound["jitter"] = it }
                                            members["packetsLost"]?.let { inbound["p_l"] = it }
                                            members["packetsReceived"]?.let { inbound["p_r"] = it }
                                            members["removedSamplesForAcceleration"]?.let {
                                                inbound["r_s_f_d"] = it
                                            }
                                            members["insertedSamplesForDeceleration"]?.let {
                                                inbound["i_s_f_d"] = it
                                            }
                                            members["concealedSamples"]?.let { inbound["c_s"] = it }
                                            members["jitterBufferDelay"]?.let { inbound["j_b_d"] = it }
                                            members["jitterBufferEmittedCount"]?.let {
                                                inbound["j_b_e_c"] = it
                                            }

                                            // The per-stream map is keyed by the ssrc as a string.
                                            // A later inbound-rtp entry with the same ssrc
                                            // replaces the earlier one when it is put into
                                            // ssrcStats.
                                            members["ssrc"]?.let { perSsrc[it.toString()] = inbound }
                                            ssrcStats.putAll(perSsrc)
                                        }
                                    }

                                    "candidate-pair" -> {
                                        val candidatePair = members
                                        // The bandwidth figures from every matched candidate-pair
                                        // entry are put into one map, so when two entries yield
                                        // the same key, the entry processed later wins.
                                        connStats.putAll(
                                            CallStatsCollector.extractBandwidthStats(
                                                candidatePair
                                            )
                                        )
                                    }
                                }
                            }
                            // The result of the downstream audio branch has only two parts:
                            // per-ssrc inbound figures and connection figures.
                            hashMapOf(
                                "ssrcstats" to ssrcStats.toMap(),
                                "connectionstats" to connStats.toMap()
                            )
                        }

                        MediaDirection.UP_STREAM -> {
                            val ssrcStats = HashMap<String, Any?>()
                            val connStats = HashMap<String, Any?>()
                            // Only the audio level of a media-source entry is kept, under "a_l".
                            // If several media-source entries match, the last one processed sets
                            // the value.
                            val mediaSource = HashMap<String, Any?>()
                            matched.values.forEach { stat ->
                                val type = stat.type
                                val members = stat.members
                                when (type) {
                                    "media-source" -> {
                                        val ms = members
                                        ms["audioLevel"]?.let { mediaSource["a_l"] = it }
                                    }

                                    "outbound-rtp" -> {
                                        val outbound = HashMap<String, Any?>()
                                        val perSsrc = HashMap<String, Any?>()
                                        members["packetsSent"]?.let { outbound["p_s"] = it }
                                        members["bytesSent"]?.let { outbound["b_s"] = it }
                                        members["nackCount"]?.let { outbound["n_c"] = it }
                                        members["retransmittedPacketsSent"]?.let {
                                            outbound["r_t_p_s"] = it
                                        }
                                        members["ssrc"]?.let { perSsrc[it.toString()] = outbound }
                                        // Both outbound-rtp and remote-inbound-rtp results go into
                                        // the same ssrcStats through mergeStats, so that call
                                        // decides how a key present in both is combined.
                                        CallStatsCollector.mergeStats(ssrcStats, perSsrc)
                                    }

                                    "remote-inbound-rtp" -> {
                                        val remoteInbound = CallStatsCollector.extractRemoteInboundStats(members)
                                        CallStatsCollector.mergeStats(ssrcStats, remoteInbound)
                                    }

                                    "candidate-pair" -> {
                                        val candidatePair = members
                                        connStats.putAll(
                                            CallStatsCollector.extractBandwidthStats(
                                                candidatePair
                                            )
                                        )
                                    }
                                }
                            }
                            // Upstream audio is the only branch that adds the "mediasource" part.
                            hashMapOf(
                                "ssrcstats" to ssrcStats.toMap(),
                                "connectionstats" to connStats.toMap(),
                                "mediasource" to mediaSource.toMap()
                            )
                        }
                    }

                    MediaKind.VIDEO -> when (connectionInfo) {
                        MediaDirection.DOWN_STREAM -> {
                            val ssrcStats = HashMap<String, Any?>()
                            val connStats = HashMap<String, Any?>()
                            matched.values.forEach { stat ->
                                val type = stat.type
                                val members = stat.members
                                when (type) {
                                    "inbound-rtp" -> {
                                        val st = stageSIdUIdMap
                                        val gd = gridSIdUIdMap
                                        // filtered is rebuilt for each inbound-rtp entry. For
                                        // example, take sIdSsrcMap = {"s1":"11","s2":"22"}, a
                                        // stage map that lists only s1, and a non-empty grid map
                                        // that lists neither stream. Then filtered = {"s1":"11"},
                                        // and ssrc 22 is dropped.
                                        val filtered = LinkedHashMap<String, Any?>()
                                        sIdSsrcMap.entries.forEach { (k, v) ->
                                            // A stream counts when either id map is empty or lists it
                                            if (st.isEmpty() || st.containsKey(k) || gd.isEmpty() || gd.containsKey(k)) {
                                                filtered[k] = v
                                            }
                                        }
                                        // The ssrc is matched against the values of filtered in
                                        // the same string form used for audio, and the extracted
                                        // inbound figures are then put into ssrcStats.
                                        if (filtered.containsValue(members["ssrc"].toString())) {
                                            val inbound =
                                                CallStatsCollector.extractInboundStats(members)
                                            ssrcStats.putAll(inbound)
                                        }
                                    }

                                    "candidate-pair" -> {
                                        val candidatePair = members
                                        connStats.putAll(
                                            CallStatsCollector.extractBandwidthStats(
                                                candidatePair
                                            )
                                        )
                                    }
                                }
                            }
                            // layout.value is always included. "streamdetails" is added only
                            // below, and only when the map for the current layout is non-empty.
                            val result = hashMapOf<String, Any?>(
                                "ssrcstats" to ssrcStats.toMap(),
                                "connectionstats" to connStats.toMap(),
                                "layout" to layout.value
                            )
                            // Only STAGE and GRID are handled, so any other layout adds no
                            // "streamdetails" entry.
                            when (layout) {
                                StreamLayout.STAGE -> if (stageSIdUIdMap.isNotEmpty()) {
                                    result["streamdetails"] = stageSIdUIdMap
                                }

                                StreamLayout.GRID -> if (gridSIdUIdMap.isNotEmpty()) {
                                    result["streamdetails"] = gridSIdUIdMap
                                }
                            }
                            result
                        }

                        MediaDirection.UP_STREAM -> {
                            // Upstream video keeps connection, remote-inbound and outbound
                            // figures. There is no media-source handling here.
                            val ssrcStats = HashMap<String, Any?>()
                            val connStats = HashMap<String, Any?>()
                            matched.values.forEach { stat ->
                                val type = stat.type
                                val members = stat.members
                                when (type) {
                                    "candidate-pair" -> {
                                        val candidatePair = members
                                        connStats.putAll(
                                            CallStatsCollector.extractBandwidthStats(
                                                candidatePair
                                            )
                                        )
                                    }

                                    "remote-inbound-rtp" -> {
                                        val remoteInbound = CallStatsCollector.extractRemoteInboundStats(members)
                                        CallStatsCollector.mergeStats(ssrcStats, remoteInbound)
                                    }

                                    "outbound-rtp" -> {
                                        val outbound = CallStatsCollector.extractOutboundStats(members)
                                        CallStatsCollector.mergeStats(ssrcStats, outbound)
                                    }
                                }
                            }
                            hashMapOf(
                                "ssrcstats" to ssrcStats.toMap(),
                                "connectionstats" to connStats.toMap()
                            )
                        }
                    }

                    MediaKind.SCREEN_SHARE -> when (connectionInfo) {
                        MediaDirection.DOWN_STREAM -> {
                            // Unlike the video branch, downstream screen share does not filter by
                            // stream id, so every matched inbound-rtp entry is added.
                            val ssrcStats = HashMap<String, Any?>()
                            val connStats = HashMap<String, Any?>()
                            matched.values.forEach { stat ->
                                val type = stat.type
                                val members = stat.members
                                when (type) {
                                    "inbound-rtp" -> {
                                        val inbound = CallStatsCollector.extractInboundStats(members)
                                        ssrcStats.putAll(inbound)
                                    }

                                    "candidate-pair" -> {
                                        val candidatePair = members
                                        connStats.putAll(
                                            CallStatsCollector.extractBandwidthStats(
                                                candidatePair
                                            )
                                        )
                                    }
                                }
                            }
                            hashMapOf(
                                "ssrcstats" to ssrcStats.toMap(),
                                "connectionstats" to connStats.toMap()
                            )
                        }

                        MediaDirection.UP_STREAM -> {
                            // Upstream screen share has the same shape as upstream video:
                            // remote-inbound and outbound figures are merged per ssrc, and
                            // connection figures are kept alongside.
                            val ssrcStats = HashMap<String, Any?>()
                            val connStats = HashMap<String, Any?>()
                            matched.values.forEach { stat ->
                                val type = stat.type
                                val members = stat.members
                                when (type) {
                                    "candidate-pair" -> {
                                        val candidatePair = members
                                        connStats.putAll(
                                            CallStatsCollector.extractBandwidthStats(
                                                candidatePair
                                            )
                                        )
                                    }

                                    "remote-inbound-rtp" -> {
                                        val remoteInbound = CallStatsCollector.extractRemoteInboundStats(members)
                                        CallStatsCollector.mergeStats(ssrcStats, remoteInbound)
                                    }

                                    "outbound-rtp" -> {
                                        val outbound = CallStatsCollector.extractOutboundStats(members)
                                        CallStatsCollector.mergeStats(ssrcStats, outbound)
                                    }
                                }
                            }
                            hashMapOf(
                                "ssrcstats" to ssrcStats.toMap(),
                                "connectionstats" to connStats.toMap()
                            )
                        }
                    }

                }
                // Because the key is the truncated timestamp, a repeated key replaces the existing
                // sample and does not increase pending's size.
                pending[timestamp] = sample
            }

            // Send the collected samples once the batch is full
            if (pending.size == collector.maxSamples) {
                val sender = collector.sender
                val tags = collector.tags
                // tags is the collector's own map and is changed in place. pending is copied with
                // toMap, so clearing it afterwards leaves the sent copy intact.
                tags["stats"] = pending.toMap()
                // The time is read from the clock again at send time and stored untruncated. It
                // can therefore differ from the keys of the samples in the batch.
                tags["time"] = database.invoke()
                // The sender receives a snapshot of tags, so later changes to tags do not affect
                // what was handed over.
                sender.invoke(tags.toMap())
                pending.clear()
            }
            // The interval between passes comes from startTime. A pass with no report still waits
            // the full interval.
            delay(collector.startTime)
            // This is the only exit from the loop after the first pass.
            if (!scope.isActive) return
        }
    }
}

/** The clock's value as a whole number. */
private fun Any?.toLong(): Long = (this as Number).toLong()

/** isMatchingStat under the names this loop passes. */
private fun CallStatsCollector.Companion.isMatchingStat(
    connectionInfo: MediaDirection, mediaType: MediaKind, stat: StatsEntry, selectedPairId: String,
) = isMatchingStat(connectionInfo, mediaType, stat, selectedPairId)
