/*
 * One-argument callback that writes its argument into the stored MutableState through a static
 * setter picked by classId.
 */
package com.belrobex.tv.meetings.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import layout.AnchorCoordinates;

public final class MeetingUiChangeHandler implements Function1 {
    public final int classId;
    public final MutableState stateHolder;

    public MeetingUiChangeHandler(MutableState state, int n) {
        this.classId = n;
        this.stateHolder = state;
    }

    @Override
    public final Object invoke(Object object) {
        // Case 0 falls out to setTooltipPosition with an AnchorCoordinates; every other value
        // treats the argument as a Boolean.
        switch (this.classId) {
            default: {
                // Unboxing throws NullPointerException if the argument is null.
                return MeetingUiKt.setBooleanValue(this.stateHolder, (boolean)(Boolean)object);
            }
            case 0: 
        }
        return MeetingUiKt.setTooltipPosition(this.stateHolder, (AnchorCoordinates)object);
    }
}
