/*
 * Serializable SignalType constant for SS_UPSTREAM; all instances are equal and share one fixed
 * hash code.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class ScreenShareUpstream extends SignalType {

    public ScreenShareUpstream() {
        super("SS_UPSTREAM");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScreenShareUpstream)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 393838810;
    }

    @Override
    public final String toString() {
        // Prints as SCREEN_SHARE_UPSTREAM(v=SS_UPSTREAM), a longer label than the carried value.
        return "SCREEN_SHARE_UPSTREAM(v=" +
                "SS_UPSTREAM" +
                ')';
    }
}
