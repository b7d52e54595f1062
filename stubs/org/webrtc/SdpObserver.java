/*
 * Stand-in for the WebRTC library's org.webrtc.SdpObserver: results of creating and setting a
 * session description, delivered on the peer connection's signalling thread.
 */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
