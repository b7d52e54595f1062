/*
 * No-argument click action for a meeting card. It captures a callback and a ScheduledMeeting and
 * passes both to the scheduled card handler (kind 0) or the upcoming card handler (any other
 * kind).
 */
package com.belrobex.tv.ui.compose.component;

import L9.e_2;

import com.belrobex.tv.domain.entity.ScheduledMeeting;

public final class ScheduledMeetingCardAction implements L9.a_2 {
    public final int kind;
    public final e_2 callback;
    public final ScheduledMeeting meeting;

    public ScheduledMeetingCardAction(e_2 callback, ScheduledMeeting meeting, int i) {
        this.kind = i;
        this.callback = callback;
        this.meeting = meeting;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ScheduleMeetingCardKt.ScheduledMeetingCard$lambda$5(this.callback, this.meeting);
            // Negative and out-of-range kinds also reach the upcoming card handler.
            default:
                return UpcomingMeetingCardKt.UpcomingMeetingCard$lambda$1(this.callback, this.meeting);
        }
    }
}
