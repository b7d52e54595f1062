/*
 * Builds two switch tables, one sized by TrackKind and filled at fixed indices, and one indexed by
 * MediaStreamTrack.State ordinals. The public TrackKind field is assigned the State table.
 */
package app.webrtc2;

import org.webrtc.MediaStreamTrack;

public abstract class TrackStateMaps {
    public static final int[] $SwitchMap$app$webrtc2$TrackKind;

    static {
        int[] kindMap = new int[TrackKind.values().length];
        try {
            kindMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TrackKind kind = TrackKind.Audio;
            kindMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        int[] stateMap = new int[MediaStreamTrack.State.values().length];
        try {
            // LIVE maps to 1 and ENDED to 2, and any other state keeps 0.
            stateMap[MediaStreamTrack.State.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[MediaStreamTrack.State.ENDED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$webrtc2$TrackKind = stateMap;
    }
}
