/*
 * Stand-in for the WebRTC library's org.webrtc.RTCStatsReport: the stats entries of a peer
 * connection by id, taken at one time.
 */
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final long timestampUs;
    private final Map<String, RTCStats> stats;

    RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public long getTimestampUs() {
        return timestampUs;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{ timestampUs: ").append(timestampUs).append(", stats: [\n");
        for (RTCStats entry : stats.values()) {
            text.append(entry).append(",\n");
        }
        return text.append("] }").toString();
    }
}
