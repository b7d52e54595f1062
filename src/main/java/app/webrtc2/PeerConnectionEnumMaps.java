/*
 * Holds switch lookup tables for four WebRTC PeerConnection enums, built once in the static
 * initializer. Each array is indexed by a constant's ordinal() and holds a 1-based case number in
 * the order listed, leaving 0 for any constant not listed. A switch over one of these enums reads
 * table[value.ordinal()] and jumps to that case number, with 0 falling to default. Every write
 * sits in its own NoSuchFieldError guard, so a library lacking one constant still lets the class
 * load and fills the remaining entries.
 */
package app.webrtc2;

import org.webrtc.PeerConnection;

public abstract class PeerConnectionEnumMaps {
    /**
     * Indexed by SignalingState.ordinal(), holding 1 to 6 from STABLE through CLOSED.
     */
    public static final int[] $SwitchMap$org$webrtc$PeerConnection$SignalingState;
    public static final int[] $SwitchMap$org$webrtc$PeerConnection$IceConnectionState;
    public static final int[] $SwitchMap$org$webrtc$PeerConnection$PeerConnectionState;
    public static final int[] $SwitchMap$org$webrtc$PeerConnection$IceGatheringState;

    static {
        // Sized from the loaded enum, so extra constants in a newer library still index in range
        // and keep 0.
        int[] signalingMap = new int[PeerConnection.SignalingState.values().length];
        try {
            // Referencing a constant absent from the loaded library raises NoSuchFieldError;
            // catching it per entry skips just that slot.
            signalingMap[PeerConnection.SignalingState.STABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            signalingMap[PeerConnection.SignalingState.HAVE_LOCAL_OFFER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            signalingMap[PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            signalingMap[PeerConnection.SignalingState.HAVE_REMOTE_OFFER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            signalingMap[PeerConnection.SignalingState.HAVE_REMOTE_PRANSWER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // If CLOSED had ordinal 5, slot 5 would hold 6, the case number the switch jumps to.
            signalingMap[PeerConnection.SignalingState.CLOSED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$PeerConnection$SignalingState = signalingMap;
        // ICE connection states map NEW through CLOSED to 1 through 7.
        int[] iceConnectionMap = new int[PeerConnection.IceConnectionState.values().length];
        try {
            iceConnectionMap[PeerConnection.IceConnectionState.NEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iceConnectionMap[PeerConnection.IceConnectionState.CHECKING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iceConnectionMap[PeerConnection.IceConnectionState.CONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iceConnectionMap[PeerConnection.IceConnectionState.COMPLETED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iceConnectionMap[PeerConnection.IceConnectionState.FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iceConnectionMap[PeerConnection.IceConnectionState.DISCONNECTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iceConnectionMap[PeerConnection.IceConnectionState.CLOSED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$PeerConnection$IceConnectionState = iceConnectionMap;
        // Peer connection states map NEW through CLOSED to 1 through 6.
        int[] peerConnectionMap = new int[PeerConnection.PeerConnectionState.values().length];
        try {
            peerConnectionMap[PeerConnection.PeerConnectionState.NEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            peerConnectionMap[PeerConnection.PeerConnectionState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            peerConnectionMap[PeerConnection.PeerConnectionState.CONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            peerConnectionMap[PeerConnection.PeerConnectionState.DISCONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            peerConnectionMap[PeerConnection.PeerConnectionState.FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            peerConnectionMap[PeerConnection.PeerConnectionState.CLOSED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$PeerConnection$PeerConnectionState = peerConnectionMap;
        // ICE gathering states map NEW, GATHERING and COMPLETE to 1, 2 and 3.
        int[] iceGatheringMap = new int[PeerConnection.IceGatheringState.values().length];
        try {
            iceGatheringMap[PeerConnection.IceGatheringState.NEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iceGatheringMap[PeerConnection.IceGatheringState.GATHERING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iceGatheringMap[PeerConnection.IceGatheringState.COMPLETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$PeerConnection$IceGatheringState = iceGatheringMap;
    }
}
