/*
 * A serializable SignalType whose value is the fixed string VIDEO_INPUT_MUTE and which has no
 * state of its own.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class VideoInputMuteSignal extends SignalType {

    public VideoInputMuteSignal() {
        super("VIDEO_INPUT_MUTE");
    }

    @Override
    public String toString() {
        return "VIDEO_INPUT_MUTE(v=VIDEO_INPUT_MUTE)";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any two instances compare equal, as nothing distinguishes one from another.
        if (!(other instanceof VideoInputMuteSignal)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash matches equals, which treats every instance as the same.
        return -1060282382;
    }
}
