/*
 * Serializable SignalType constant for DATACHANNEL_UPSTREAM; all instances are equal and share one
 * fixed hash code.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class DataChannelUpstream extends SignalType {

    public DataChannelUpstream() {
        super("DATACHANNEL_UPSTREAM");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataChannelUpstream)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -1418430111;
    }

    @Override
    public final String toString() {
        // The printed label is DATA_CHANNEL, while the carried value stays DATACHANNEL_UPSTREAM.
        return "DATA_CHANNEL(v=" +
                "DATACHANNEL_UPSTREAM" +
                ')';
    }
}
