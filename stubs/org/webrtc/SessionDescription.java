/*
 * Stand-in for the WebRTC library's org.webrtc.SessionDescription (the native library runs only on
 * Android devices): an SDP text with its type.
 */
package org.webrtc;

public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER, ROLLBACK
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    @Override
    public String toString() {
        return type + ": " + description;
    }
}
