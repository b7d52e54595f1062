/*
 * No-argument supplier that reads a value from the stored Compose State through one of two static
 * getters.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final class BodyTypeSupplier implements Function0 {
    public final int classId;
    public final State state;

    public BodyTypeSupplier(State stateHolder, int n) {
        this.classId = n;
        this.state = stateHolder;
    }

    @Override
    public final Object invoke() {
        // Case 0 is empty and falls out of the switch to getStagePlayerState; every other value
        // returns the mic and camera availability state.
        switch (this.classId) {
            default: {
                return MeetingUiKt.getMicCamAvailabilityState(this.state);
            }
            case 0: 
        }
        return BodyTypeInternalAudioVideoKt.getStagePlayerState(this.state);
    }
}
