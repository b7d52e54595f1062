/*
 * Pairs a state value with an Activity so that one class can serve as two no-argument actions.
 * Selector 0 runs a direct-call screen helper and any other selector runs a
 * recorded-meeting-player helper; both receive the state and the activity in that order.
 */
package com.belrobex.tv.direct_calls.ui.compose.screens;

import L9.a_2;

import N0.a0_2;

import android.app.Activity;

import com.belrobex.tv.recordingplayer.presentation.ui.composables.RecordedMeetingPlayerKt;

public final class DirectCallActivityAction implements a_2 {
    public final int selector;
    public final Activity activity;
    public final a0_2 state;

    /**
     * The arguments come in the order state, activity, selector, which differs from the order of
     * the fields, so callers must follow this order and not the field order.
     */
    public DirectCallActivityAction(a0_2 state, Activity activity, int selector) {
        this.selector = selector;
        this.state = state;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Only 0 reaches the direct-call screen helper; 1, 7 or -3 all reach the
        // recorded-meeting-player helper.
        switch (this.selector) {

            case 0:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$14$lambda$13(this.state, this.activity);
            default:
                return RecordedMeetingPlayerKt.RecordedMeetingPlayer$lambda$2$lambda$1(this.state, this.activity);
        }
    }
}
