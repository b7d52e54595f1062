/*
 * Lookup table from StreamType ordinal to a case number. Ordinals 0, 1 and 2 map to 1, 2 and 3, so
 * each case number is the ordinal plus one.
 */
package app.meetings;

import org.webrtc.PeerConnection.IceGatheringState;

public abstract class TrackSwitchMap {
    public static final int[] $SwitchMap$app$meetings$TrackKind;

    static {
        // StreamType must have at least three constants, because a shorter array throws
        // ArrayIndexOutOfBoundsException and it is not caught here. Any ordinal past 2 reads 0.
        int[] kindOrdinals = new int[StreamType.values().length];
        try {
            kindOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            StreamType kind = StreamType.AUDIO;
            kindOrdinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            StreamType kind = StreamType.AUDIO;
            kindOrdinals[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] stateOrdinals = new int[IceGatheringState.values().length];
        try {
            IceGatheringState state = IceGatheringState.NEW;
            stateOrdinals[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            IceGatheringState state = IceGatheringState.NEW;
            stateOrdinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            IceGatheringState state = IceGatheringState.NEW;
            stateOrdinals[0] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meetings$TrackKind = kindOrdinals;
    }
}
