/*
 * Value type for the VIDEO_DOWNSTREAM SignalType. Every instance equals every other and hashes to
 * one fixed constant, so any instance can stand for it.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class VideoDownstreamState extends SignalType {
    public VideoDownstreamState() {
        super("VIDEO_DOWNSTREAM");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoDownstreamState)) {
            return false;
        }
        ((VideoDownstreamState) obj).getClass();
        return true;
    }

    @Override
    public final int hashCode() {
        return -231644922;
    }

    @Override
    public final String toString() {
        // Fixed text, not built from the string passed to the superclass.
        return "VIDEO_DOWNSTREAM(v=VIDEO_DOWNSTREAM)";
    }
}
