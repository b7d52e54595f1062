package app.meetings;

import app.meeting.model.MeetingStage;

// Ordinal-to-branch table for switches over MeetingStage.
public abstract class StageSwitchMap {
    public static final int[] $SwitchMap$app$meeting$model$MeetingStage;

    static {
        // Indexed by ordinal, and other slots stay 0 for the default branch. MeetingStage needs at
        // least two constants.
        int[] mapping = new int[MeetingStage.values().length];
        try {
            MeetingStage stage = MeetingStage.STAGE;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MeetingStage stage = MeetingStage.STAGE;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meeting$model$MeetingStage = mapping;
    }
}
