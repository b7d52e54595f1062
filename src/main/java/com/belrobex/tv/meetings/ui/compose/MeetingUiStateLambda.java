/*
 * No-argument supplier that forwards the stored ContentScrollState to one of two static readers.
 */
package com.belrobex.tv.meetings.ui.compose;

import kotlin.jvm.functions.Function0;

import scroll.ContentScrollState;

public final class MeetingUiStateLambda implements Function0 {
    public final int classId;
    public final ContentScrollState arg;

    public MeetingUiStateLambda(ContentScrollState scrollState, int n) {
        this.classId = n;
        this.arg = scrollState;
    }

    @Override
    public final Object invoke() {
        // Case 0 is empty and reaches forwardScrollStateValue; any other value returns
        // forwardScrollState.
        switch (this.classId) {
            default: {
                return MeetingUiKt.forwardScrollState(this.arg);
            }
            case 0: 
        }
        return MeetingUiKt.forwardScrollStateValue(this.arg);
    }
}
