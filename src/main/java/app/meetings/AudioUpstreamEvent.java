/*
 * A serializable, field-free marker for the AUDIO_UPSTREAM signal type: every instance equals
 * every other, all share one fixed hash code, and each hands that string to the SignalType
 * constructor.
 */
package app.meetings;

@kotlinx.serialization.Serializable
public final class AudioUpstreamEvent extends SignalType {

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof AudioUpstreamEvent;
    }

    @Override
    public final int hashCode() {
        return 191236164;
    }

    @Override
    public final String toString() {
        return "AUDIO_UPSTREAM(v=AUDIO_UPSTREAM)";
    }

    public AudioUpstreamEvent() {
        super("AUDIO_UPSTREAM");
    }
}
