/*
 * A serializable, field-free marker for the ICE_GATHERING_START value of InlineStringValue: every
 * instance equals every other, all hash to one fixed constant, and each prints as
 * ICE_GATHERING_START(v=ICE_GATHERING_START).
 */
package app.meetings;

@kotlinx.serialization.Serializable
public final class IceGatheringStartEvent extends InlineStringValue {

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof IceGatheringStartEvent;
    }

    @Override
    public final int hashCode() {
        return -557390826;
    }

    @Override
    public final String toString() {
        return "ICE_GATHERING_START(v=ICE_GATHERING_START)";
    }

    public IceGatheringStartEvent() {
        super("ICE_GATHERING_START");
    }
}
