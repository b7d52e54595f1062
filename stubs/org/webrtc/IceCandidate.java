/*
 * Stand-in for the WebRTC library's org.webrtc.IceCandidate: a candidate line with its media
 * section and, for srflx and relay candidates, the STUN or TURN server it came from. isSrflx and
 * isSrflxPrflxOrRelay are the members of the custom build that the call code uses.
 */
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;
    final String serverUrl;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this(sdpMid, sdpMLineIndex, sdp, "");
    }

    IceCandidate(String sdpMid, int sdpMLineIndex, String sdp, String serverUrl) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
        this.serverUrl = serverUrl;
    }

    /** The word after "typ" in the candidate line: host, srflx, prflx or relay. */
    String candidateType() {
        String[] parts = sdp == null ? new String[0] : sdp.trim().split("\\s+");
        for (int i = 0; i + 1 < parts.length; i++) {
            if (parts[i].equals("typ")) {
                return parts[i + 1];
            }
        }
        return "";
    }

    public boolean isSrflx() {
        return candidateType().equals("srflx");
    }

    public boolean isSrflxPrflxOrRelay() {
        String type = candidateType();
        return type.equals("srflx") || type.equals("prflx") || type.equals("relay");
    }

    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp + ":" + serverUrl;
    }
}
