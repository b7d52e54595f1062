/*
 * Lookup table from IceConnectionState ordinal to a case number. It fills the same five slots as
 * StateSwitchMapA but numbers them differently: ordinal 2 gives 1, 4 gives 2, 5 gives 3, 1 gives 4
 * and 6 gives 5.
 */
package app.meetings;

import org.webrtc.PeerConnection.IceConnectionState;

public abstract class StateSwitchMapB {
    public static final int[] $SwitchMap$q8$i_2;

    static {
        // Ordinals 0 and 3 stay 0, and the array needs at least seven slots or the write to index
        // 6 throws.
        int[] stateOrdinals = new int[IceConnectionState.values().length];
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            IceConnectionState state = IceConnectionState.NEW;
            stateOrdinals[6] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$q8$i_2 = stateOrdinals;
    }
}
