package app.meetings;

import app.meeting.state.CallState;
import app.meeting.state.SignalEvent;

// Ordinal-to-branch tables for switches over CallState and SignalEvent.
public abstract class SignalEventSwitchMap {
    public static final int[] $SwitchMap$app$meeting$state$CallState;
    public static final int[] $SwitchMap$app$meeting$state$SignalEvent;

    static {
        // Same CallState table as CallStateSwitchMap, so keep both in step. Index 6 requires at
        // least seven constants.
        int[] mapping = new int[CallState.values().length];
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
        // Indexed by ordinal, and unset slots stay 0 for the default branch. Index 5 requires at
        // least six SignalEvent constants, or initialization throws.
        int[] eventMapping = new int[SignalEvent.values().length];
        // A missing constant only skips its own slot instead of failing the whole table.
        try {
            SignalEvent event = SignalEvent.New;
            eventMapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SignalEvent event = SignalEvent.New;
            eventMapping[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SignalEvent event = SignalEvent.New;
            eventMapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SignalEvent event = SignalEvent.New;
            eventMapping[5] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meeting$state$SignalEvent = eventMapping;
    }
}
