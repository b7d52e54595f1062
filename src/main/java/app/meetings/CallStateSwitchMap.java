/*
 * Builds an int table once, at class load, sized to the CallState constants. A switch reads it by
 * ordinal to get a branch number, and any slot left unset stays 0 for the default branch.
 */
package app.meetings;

import app.meeting.state.CallState;

// Ordinal-to-branch table for switches over CallState.
public abstract class CallStateSwitchMap {
    public static final int[] $SwitchMap$app$meeting$state$CallState;

    static {
        // Example: ordinal 2 reads 1, ordinal 6 reads 5, and ordinal 3 reads 0.
        int[] mapping = new int[CallState.values().length];
        // Each slot is set in its own try, so a NoSuchFieldError skips only that slot and class
        // loading goes on.
        try {
            CallState state = CallState.New;
            mapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CallState state = CallState.New;
            mapping[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CallState state = CallState.New;
            mapping[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CallState state = CallState.New;
            mapping[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CallState state = CallState.New;
            mapping[6] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meeting$state$CallState = mapping;
    }
}
