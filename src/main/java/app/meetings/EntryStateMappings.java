/*
 * Builds, once at class load, the EntryState-ordinal-to-case-number table used by switch
 * statements.
 */
package app.meetings;

import app.status.EntryState;

// Ordinal table for switch statements over EntryState.
public abstract class EntryStateMappings {
    public static final int[] $SwitchMap$app$status$EntryState;

    static {
        // Ordinals 2, 4, 5, 1 and 6 map to cases 1 to 5 in that order; every other slot stays 0.
        // For example, ordinal 4 gives case 2.
        int[] map = new int[EntryState.values().length];
        try {
            map[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[6] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$status$EntryState = map;
    }
}
