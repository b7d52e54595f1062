/*
 * Builds a lookup table, indexed by TrackKind ordinal, that turns each kind into a small case
 * number for a switch.
 */
package app.meetings;

public abstract class CallEventSwitchMap {
    public static final int[] $SwitchMap$app$meetings$TrackKind;

    static {
        // The table must have at least three slots, because a write past the end throws
        // ArrayIndexOutOfBoundsException and these catch blocks do not handle it. Ordinal 0 maps
        // to 1, ordinal 2 maps to 2 and ordinal 1 maps to 3, and any slot left unwritten stays 0.
        int[] kindOrdinals = new int[TrackKind.values().length];
        try {
            kindOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TrackKind kind = TrackKind.AUDIO;
            kindOrdinals[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TrackKind kind = TrackKind.AUDIO;
            kindOrdinals[1] = 3;
        } catch (NoSuchFieldError e) {}
        int[] stateOrdinals = new int[q8.i_2.values().length];
        try {
            q8.i_2 state = q8.i_2.New;
            stateOrdinals[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            q8.i_2 state = q8.i_2.New;
            stateOrdinals[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            q8.i_2 state = q8.i_2.New;
            stateOrdinals[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            q8.i_2 state = q8.i_2.New;
            stateOrdinals[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            q8.i_2 state = q8.i_2.New;
            stateOrdinals[6] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meetings$TrackKind = kindOrdinals;
    }
}
