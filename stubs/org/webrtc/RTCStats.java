/*
 * Stand-in for the WebRTC library's org.webrtc.RTCStats: one entry of a stats report, a type and
 * id with named members.
 */
package org.webrtc;

import java.util.Map;

public class RTCStats {
    private final long timestampUs;
    private final String type;
    private final String id;
    private final Map<String, Object> members;

    RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.timestampUs = timestampUs;
        this.type = type;
        this.id = id;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{ timestampUs: ").append(timestampUs)
                .append(", type: ").append(type).append(", id: ").append(id);
        for (Map.Entry<String, Object> member : members.entrySet()) {
            Object value = member.getValue();
            text.append(", ").append(member.getKey()).append(": ");
            // Arrays print as Java's default object text here, unlike the library, which lists
            // their elements in brackets.
            text.append(value instanceof String ? "\"" + value + "\"" : value);
        }
        return text.append(" }").toString();
    }
}
