/*
 * One-argument callback that captures an Android Context and sends it, along with the
 * ScheduledMeeting it receives, to a handler chosen by kind. Kind 0 selects the ongoing section,
 * kind 1 the home screen content, and any other value the scheduled screen content.
 */
package com.belrobex.tv.ui.compose.component;

import L9.e_2;

import android.content.Context;

import com.belrobex.tv.domain.entity.ScheduledMeeting;
import com.belrobex.tv.ui.compose.screens.HomeScreenKt;
import com.belrobex.tv.ui.compose.screens.ScheduledScreenKt;

public final class ScheduledMeetingContextFunction implements e_2 {
    public final int kind;
    public final Context context;

    public ScheduledMeetingContextFunction(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // The argument must be a ScheduledMeeting, or the cast throws ClassCastException.
                return OngoingSectionKt.OngoingSection$lambda$1(this.context, (ScheduledMeeting) value);
            case 1:
                return HomeScreenKt.HomeScreenContent$lambda$12(this.context, (ScheduledMeeting) value);
            default:
                return ScheduledScreenKt.ScheduledScreenContent$lambda$13(this.context, (ScheduledMeeting) value);
        }
    }
}
