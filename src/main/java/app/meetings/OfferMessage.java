/*
 * Serializable InlineStringValue constant holding OFFER; any two instances are equal, share a
 * fixed hash code and print as OFFER(v=OFFER).
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class OfferMessage extends InlineStringValue {

    public OfferMessage() {
        super("OFFER");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Equality is by type alone, since the class adds no fields.
        if (!(o instanceof OfferMessage)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 75113020;
    }

    @Override
    public final String toString() {
        return "OFFER(v=" +
                "OFFER" +
                ')';
    }
}
