/*
 * Serializable value holding a single muted flag; equality, hash code and text form all depend on
 * that flag alone.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable(with = MemberVideoResponseSerializer.class)
public final class MuteState2 {
    public final boolean muted;

    // Bit 0 of the mask tells whether muted was present in the input.
    public MuteState2(int i, boolean z) {
        // For example, MuteState2(0, true) gives muted false because bit 0 is clear, while
        // MuteState2(1, true) gives true.
        if ((i & 1) == 0) {
            this.muted = false;
        } else {
            this.muted = z;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MuteState2)) {
            return false;
        }
        return this.muted == ((MuteState2) obj).muted;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.muted);
    }

    @Override
    public final String toString() {
        // Prints as {muted=true} or {muted=false}.
        return "{muted=" + this.muted + "}";
    }
}
