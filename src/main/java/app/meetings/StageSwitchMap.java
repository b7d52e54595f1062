package app.meetings;

import app.meeting.model.LayoutMode;

// Ordinal-to-branch table for switches over the meeting layout (MeetingStage).
public abstract class StageSwitchMap {
    public static final int[] $SwitchMap$app$meeting$model$MeetingStage;

    static {
        // Indexed by ordinal, and other slots stay 0 for the default branch. LayoutMode needs at
        // least two constants.
        int[] mapping = new int[LayoutMode.values().length];
        try {
            LayoutMode stage = LayoutMode.STAGE;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LayoutMode stage = LayoutMode.STAGE;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meeting$model$MeetingStage = mapping;
    }
}
