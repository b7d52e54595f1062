/*
 * Lookup table from org.webrtc IceConnectionState ordinal to a case number. Ordinals 1, 2, 4, 5
 * and 6 map to 1 through 5 in that order, and 0, 3 and any later ordinal read 0.
 */
package app.meetings;

import org.webrtc.PeerConnection.IceConnectionState;

public abstract class StateSwitchMapA {
    public static final int[] $SwitchMap$q8$i_2;

    static {
        // The enum must have at least seven constants, because an index past the end throws
        // ArrayIndexOutOfBoundsException and the NoSuchFieldError handlers do not catch it.
        int[] stateOrdinals = new int[IceConnectionState.values().length];
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[6] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$q8$i_2 = stateOrdinals;
    }
}
