package app.meetings;

import app.status.EntryState;

// Ordinal tables for switch statements over MediaConnectionMode and EntryState.
public abstract class MediaConnectionModeMappings {
    public static final int[] $SwitchMap$app$meetings$MediaConnectionMode;

    static {
        // MediaConnectionMode ordinals 0, 1 and 2 map to case labels 1, 2 and 3.
        int[] modes = new int[MediaConnectionMode.values().length];
        try {
            modes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modes[2] = 3;
        } catch (NoSuchFieldError e) {}
        // EntryState ordinals map 1→1, 2→2, 4→3, 5→4 and 6→5. Unlisted ordinals stay 0, which
        // matches no case label.
        int[] states = new int[EntryState.values().length];
        try {
            states[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[6] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meetings$MediaConnectionMode = states;
    }
}
