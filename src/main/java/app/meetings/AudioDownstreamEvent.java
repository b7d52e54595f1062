/*
 * A serializable, field-free marker for the AUDIO_DOWNSTREAM signal type: every instance equals
 * every other, all share one fixed hash code, and each hands that string to the SignalType
 * constructor.
 */
package app.meetings;

@kotlinx.serialization.Serializable
public final class AudioDownstreamEvent extends SignalType {

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof AudioDownstreamEvent;
    }

    @Override
    public final int hashCode() {
        return 1636778699;
    }

    @Override
    public final String toString() {
        return "AUDIO_DOWNSTREAM(v=AUDIO_DOWNSTREAM)";
    }

    public AudioDownstreamEvent() {
        super("AUDIO_DOWNSTREAM");
    }
}
