package app.meetings;

import org.webrtc.PeerConnection.IceConnectionState;

// Ordinal tables for switch statements over MediaConnectionMode (StreamType) and EntryState (the
// ICE connection state).
public abstract class MediaConnectionModeMappings {
    public static final int[] $SwitchMap$app$meetings$MediaConnectionMode;

    static {
        // MediaConnectionMode ordinals 0, 1 and 2 map to case labels 1, 2 and 3.
        int[] modes = new int[StreamType.values().length];
        try {
            modes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modes[2] = 3;
        } catch (NoSuchFieldError e) {}
        // IceConnectionState ordinals map 1→1, 2→2, 4→3, 5→4 and 6→5. Unlisted ordinals stay 0, which
        // matches no case label.
        int[] states = new int[IceConnectionState.values().length];
        try {
            states[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[6] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meetings$MediaConnectionMode = modes;
    }
}
