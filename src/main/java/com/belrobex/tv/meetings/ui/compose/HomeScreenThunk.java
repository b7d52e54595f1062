/*
 * Captures five values as a no-argument callback. Depending on kind, the callback either starts
 * joining a meeting from the consent screen or checks whether the home screen has a scrollable
 * focus target. Each branch casts the five stored values to its own types, so what a slot must
 * hold depends on kind rather than on the field name. The callee's return value is passed back
 * unchanged.
 */
package com.belrobex.tv.meetings.ui.compose;

import N0.Y0_2;
import N0.a0_2;

import android.app.Activity;

import androidx.lifecycle.l0_2;

import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;
import com.belrobex.tv.ui.compose.screens.HomeScreenKt;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;

public final class HomeScreenThunk implements L9.a_2 {
    public final int kind;
    public final Object $meetingViewModel;
    /**
     * This field is typed l0_2 so that one slot can carry a ConsentScreenViewModel for kinds 0 and
     * 1 and a HomePageViewModel for every other kind.
     */
    public final l0_2 $consentViewModel;
    public final Object $meetingList;
    public final Object $isClassicDater;
    public final Object $seconds;

    public HomeScreenThunk(
            Object meetingViewModel,
            l0_2 consentViewModel,
            Object meetingList,
            Object isClassicDater,
            Object seconds,
            int i2
    ) {
        this.kind = i2;
        this.$meetingViewModel = meetingViewModel;
        this.$consentViewModel = consentViewModel;
        this.$meetingList = meetingList;
        this.$isClassicDater = isClassicDater;
        this.$seconds = seconds;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 take identical arguments in identical order and differ only in
                // calling launchMeetingJoin or launchMeetingJoinAlt. For both, $meetingList must
                // be an Activity and $seconds a Z2.s_2.
                return ConsentScreenKt.launchMeetingJoin(
                        (X9.A_2) this.$meetingViewModel,
                        (ConsentScreenViewModel) this.$consentViewModel,
                        (Activity) this.$meetingList,
                        (MeetingUiViewModel) this.$isClassicDater,
                        (Z2.s_2) this.$seconds
                );

            case 1:
                return ConsentScreenKt.launchMeetingJoinAlt(
                        (X9.A_2) this.$meetingViewModel,
                        (ConsentScreenViewModel) this.$consentViewModel,
                        (Activity) this.$meetingList,
                        (MeetingUiViewModel) this.$isClassicDater,
                        (Z2.s_2) this.$seconds
                );

            default:
                // Any kind other than 0 and 1 lands here. The first slot must then be an
                // app.serialization.F_2 instead of an X9.A_2, the third an a0_2, and the last two
                // must both be Y0_2.
                return HomeScreenKt.hasScrollableFocusTarget(
                        (app.serialization.F_2) this.$meetingViewModel,
                        (HomePageViewModel) this.$consentViewModel,
                        (a0_2) this.$meetingList,
                        (Y0_2) this.$isClassicDater,
                        (Y0_2) this.$seconds
                );
        }
    }
}
