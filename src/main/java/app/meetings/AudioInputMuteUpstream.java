/*
 * Serializable SignalType constant for the value AUDIO_INPUT_MUTE, with no state of its own.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class AudioInputMuteUpstream extends SignalType {

    public AudioInputMuteUpstream() {
        super("AUDIO_INPUT_MUTE");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Equality depends on type alone, so every instance equals every other, which matches the
        // fixed hash code below.
        if (!(o instanceof AudioInputMuteUpstream)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 808141239;
    }

    @Override
    public final String toString() {
        return "AUDIO_INPUT_MUTE(v=" +
                "AUDIO_INPUT_MUTE" +
                ')';
    }
}
