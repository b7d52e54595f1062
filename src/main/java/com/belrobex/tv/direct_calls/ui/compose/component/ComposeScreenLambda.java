/*
 * Two-argument function shared by nine screen and dialog renderers, covering call, meeting,
 * recording and schedule screens. It keeps three untyped values and one int mask. On invoke it
 * casts the composer to l, unboxes the second argument, and forwards everything to the renderer
 * that $r8$classId selects.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import A3.G_2;

import N0.Y0_2;
import N0.a0_2;
import N0.l;

import Z2.s_2;

import com.belrobex.tv.direct_calls.ui.compose.screens.NoResponseScreenKt;
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel;
import com.belrobex.tv.domain.entity.Recordings;
import com.belrobex.tv.meetings.ui.compose.ActiveSpeakerScreenKt;
import com.belrobex.tv.meetings.ui.compose.ConsentScreenKt;
import com.belrobex.tv.meetings.ui.compose.ScreenShareScreenWithActiveSpeakersKt;
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;
import com.belrobex.tv.recordingplayer.presentation.ui.composables.RecordedMeetingPlayerKt;
import com.belrobex.tv.recordingplayer.presentation.viewmodels.RecordingPlayerViewModel;
import com.belrobex.tv.ui.compose.screens.RecordingScreenKt;
import com.belrobex.tv.ui.compose.screens.ScheduledScreenKt;
import com.belrobex.tv.ui.viewmodel.HomePageViewModel;
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel;
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel;
import com.zoho.cliq.direct_call_core.entity.CallEndedReason;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeScreenLambda implements Function2 {
    public final Object f$0;
    public final Object f$1;
    public final Object f$2;
    public final int f$3;
    public final int $r8$classId;

    /**
     * The parameter order is first, second, changed, classId, third, which differs from the field
     * layout, so every construction must follow this order exactly.
     */
    public ComposeScreenLambda(Object first, Object second, int changed, int classId, Object third) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
        this.f$2 = third;
        this.f$3 = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // changed must be a non-null Integer. The stored mask f$3 is passed next to it, not
        // replaced by it.
        int intValue = ((Integer) changed).intValue();
        Object first = this.f$0;
        Object second = this.f$1;
        Object third = this.f$2;
        int changedFlags = this.f$3;
        l composeScope = (l) composer;
        // Ids 0 to 7 each have their own case. Every other id, such as 8 or -1, falls to
        // rerenderScheduledScreen. The casts tie each id to the object types its construction must
        // supply, and a mismatch fails only when invoke runs.
        switch (this.$r8$classId) {
            case 0:
                return CallLayoutKt.callLayoutBridge((Y0_2) first, (Y0_2) second, (Y0_2) third, changedFlags, composeScope, intValue);
            case 1:
                return HardwareUnavailableDialogKt.invokeHardwareUnavailableDialog((HardwareDialogType) first, (Function0) second, (Function0) third, changedFlags, composeScope, intValue);
            case 2:
                return NoResponseScreenKt.rebuildNoResponseScreen((s_2) first, (DirectCallsViewModel) second, (CallEndedReason) third, changedFlags, composeScope, intValue);
            case 3:
                return ActiveSpeakerScreenKt.renderActiveSpeakerScreen((a0_2) first, (a0_2) second, (a0_2) third, changedFlags, composeScope, intValue);
            case 4:
                return ConsentScreenKt.renderConsentScreen((s_2) first, (ConsentScreenViewModel) second, (MeetingUiViewModel) third, changedFlags, composeScope, intValue);
            case 5:
                return ScreenShareScreenWithActiveSpeakersKt.screenShareScreenWithActiveSpeakersRecompose((Function0) first, (Function0) second, (Function0) third, changedFlags, composeScope, intValue);
            case 6:
                return RecordedMeetingPlayerKt.invokeRecordedMeetingPlayerDrawer((RecordingPlayerViewModel) first, (Recordings) second, (String) third, changedFlags, composeScope, intValue);
            case 7:
                // Case 7 and the default case both take a G_2 first, but HomePageViewModel sits
                // third here and second in the default case, so the two constructions must place
                // it differently.
                return RecordingScreenKt.updateRecordingScreen((G_2) first, (RecordingsViewModel) second, (HomePageViewModel) third, changedFlags, composeScope, intValue);
            default:
                return ScheduledScreenKt.rerenderScheduledScreen((G_2) first, (HomePageViewModel) second, (ScheduleMeetingViewModel) third, changedFlags, composeScope, intValue);
        }
    }
}
