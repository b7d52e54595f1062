/*
 * Value type for the ICE_GATHERING_COMPLETE string. All its instances are equal and share one
 * fixed hash, so any instance can stand for the state.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class IceGatheringCompleteState extends InlineStringValue {
    public IceGatheringCompleteState() {
        super("ICE_GATHERING_COMPLETE");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IceGatheringCompleteState)) {
            return false;
        }
        ((IceGatheringCompleteState) obj).getClass();
        return true;
    }

    @Override
    public final int hashCode() {
        return 1492256997;
    }

    @Override
    public final String toString() {
        // Fixed text, not built from the string passed to the superclass.
        return "ICE_GATHERING_COMPLETE(v=ICE_GATHERING_COMPLETE)";
    }
}
