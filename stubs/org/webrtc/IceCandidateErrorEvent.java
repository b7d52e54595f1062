/*
 * Stand-in for the WebRTC library's org.webrtc.IceCandidateErrorEvent. The stand-in reaches no
 * STUN or TURN server, so it never reports one; observers only read its fields.
 */
package org.webrtc;

public final class IceCandidateErrorEvent {
    public String address;
    public int port;
    public String url;
    public int errorCode;
    public String errorText;
}
