/*
 * Value type for the ICE_GATHERING_NEW string. All its instances are equal and share one fixed
 * hash, so any instance can stand for the state.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class IceGatheringNewState extends InlineStringValue {
    public IceGatheringNewState() {
        super("ICE_GATHERING_NEW");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IceGatheringNewState)) {
            return false;
        }
        ((IceGatheringNewState) obj).getClass();
        return true;
    }

    @Override
    public final int hashCode() {
        return -1734661548;
    }

    @Override
    public final String toString() {
        // Fixed text, not built from the string passed to the superclass.
        return "ICE_GATHERING_NEW(v=ICE_GATHERING_NEW)";
    }
}
