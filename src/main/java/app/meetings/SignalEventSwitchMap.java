/*
 * Builds two ordinal-to-branch tables once, at class load, from the WebRTC PeerConnection enums.
 * Switch code indexes each table by a constant's ordinal and gets a branch number, with 0 for the
 * default branch.
 */
package app.meetings;

import org.webrtc.PeerConnection.IceConnectionState;
import org.webrtc.PeerConnection.PeerConnectionState;

// Ordinal-to-branch tables for switches over the ICE connection state (CallState) and the peer
// connection state (SignalEvent).
public abstract class SignalEventSwitchMap {
    public static final int[] $SwitchMap$app$meeting$state$CallState;
    public static final int[] $SwitchMap$app$meeting$state$SignalEvent;

    static {
        // Sized by IceConnectionState; slots 2, 4, 5, 1 and 6 get branches 1 to 5, so ordinal 5
        // reads 3 and ordinal 3 reads 0.
        int[] mapping = new int[IceConnectionState.values().length];
        // Each assignment has its own try, so a NoSuchFieldError skips only that slot and leaves
        // it 0.
        try {
            IceConnectionState state = IceConnectionState.NEW;
            mapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            mapping[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            mapping[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            mapping[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            mapping[6] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meeting$state$CallState = mapping;
        // Sized by PeerConnectionState; slots 2, 4, 3 and 5 get branches 1 to 4, so ordinal 3
        // reads 3 and ordinal 1 reads 0.
        int[] eventMapping = new int[PeerConnectionState.values().length];
        try {
            PeerConnectionState event = PeerConnectionState.NEW;
            eventMapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PeerConnectionState event = PeerConnectionState.NEW;
            eventMapping[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PeerConnectionState event = PeerConnectionState.NEW;
            eventMapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PeerConnectionState event = PeerConnectionState.NEW;
            eventMapping[5] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meeting$state$SignalEvent = eventMapping;
    }
}
