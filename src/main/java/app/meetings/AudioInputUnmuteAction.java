/*
 * Serializable signal type whose name is fixed by the constructor; equality depends only on the
 * class, so any two instances are interchangeable in sets and as map keys.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class AudioInputUnmuteAction extends SignalType {
    public AudioInputUnmuteAction() {
        super("AUDIO_INPUT_UNMUTE");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioInputUnmuteAction)) {
            return false;
        }
        ((AudioInputUnmuteAction) other).getClass();
        return true;
    }

    @Override
    public final int hashCode() {
        // The constant hash stays consistent with equals, which treats every instance alike.
        return -542971824;
    }

    @Override
    public final String toString() {
        return "AUDIO_INPUT_UNMUTE(v=AUDIO_INPUT_UNMUTE)";
    }
}
