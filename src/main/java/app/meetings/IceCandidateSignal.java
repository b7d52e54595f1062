/*
 * A serializable signal value that carries the fixed string ICECANDIDATE through InlineStringValue
 * and has no state of its own.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class IceCandidateSignal extends InlineStringValue {

    public IceCandidateSignal() {
        super("ICECANDIDATE");
    }

    @Override
    public String toString() {
        return "ICE_CANDIDATE(v=ICECANDIDATE)";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any two instances compare equal, since nothing differs between them.
        if (!(other instanceof IceCandidateSignal)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals treating all instances as equal.
        return -977792168;
    }
}
