/*
 * Packs three captured values and a kind number into one no-argument callback, so a single class
 * can stand in for three different actions. The constructor stores everything as given, and invoke
 * switches on kind, casts the three stored objects to the types the chosen target expects and
 * returns that target's result.
 */
package com.belrobex.tv.meetings.ui.compose;

import N0.a0_2;

import android.app.Activity;

import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;

public final class ActivityThunk implements L9.a_2 {
    public final int kind;
    public final Object $meetingViewModel;
    public final Object $consentViewModel;
    public final Object $activity;

    public ActivityThunk(Object meetingViewModel, Object consentViewModel, Object activity, int i2) {
        this.kind = i2;
        this.$meetingViewModel = meetingViewModel;
        this.$consentViewModel = consentViewModel;
        this.$activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ConsentScreenKt.handleBackPress(
                        (MeetingUiViewModel) this.$meetingViewModel,
                        (ConsentScreenViewModel) this.$consentViewModel,
                        (Activity) this.$activity
                );

            // For kind 1 the field names do not describe the contents: the first field must hold
            // an X9.A_2, the second a K0.s_2 and the third an e1.t_2, or the cast throws
            // ClassCastException.
            case 1:
                return MeetingUiKt.launchScrollToTop(
                        (X9.A_2) this.$meetingViewModel,
                        (K0.s_2) this.$consentViewModel,
                        (e1.t_2) this.$activity
                );

            // Every kind other than 0 and 1 lands here, with the types of the first two stored
            // values swapped compared with kind 1.
            default:
                return MeetingUiKt.toggleDrawerState(
                        (K0.s_2) this.$meetingViewModel,
                        (X9.A_2) this.$consentViewModel,
                        (a0_2) this.$activity
                );
        }
    }
}
