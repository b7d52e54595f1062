/*
 * Wraps one a0_2 state and a case number and, when invoked, passes that state with its single
 * argument to one static handler in another screen or component, returning the handler's result.
 * The argument is cast to the type the chosen handler expects. Focus handlers take w_2, the toggle
 * and visibility handlers take a Boolean, the slider takes I_2, and the player handlers take
 * SeekType or VideoPlayerControlsButtonState. Case 23 takes l. Whoever builds an instance must
 * pair the case number with the argument type it will later receive, because the cast happens only
 * when invoke runs.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import L9.e_2;

import J1.I_2;

import N0.a0_2;

import com.belrobex.tv.direct_calls.ui.compose.screens.DirectCallUiScreenKt;
import com.belrobex.tv.meetings.ui.compose.components.CustomizedSliderKt;
import com.belrobex.tv.meetings.ui.compose.components.MicButtonKt;
import com.belrobex.tv.recordingplayer.domain.entities.VideoPlayerControlsButtonState;
import com.belrobex.tv.recordingplayer.presentation.ui.composables.RecordedMeetPlaybackControlsKt;
import com.belrobex.tv.recordingplayer.presentation.ui.composables.RecordedMeetingPlayerKt;
import com.belrobex.tv.recordingplayer.presentation.ui.composables.SeekType;
import com.belrobex.tv.ui.activity.NoInternetActivity;
import com.belrobex.tv.ui.activity.SearchContactActivity;
import com.belrobex.tv.ui.compose.MainNavigationDrawerKt;
import com.belrobex.tv.ui.compose.component.AlertDialogBoxKt;
import com.belrobex.tv.ui.compose.component.FrequentlyContactedSectionKt;
import com.belrobex.tv.ui.compose.component.IncomingCallCardKt;
import com.belrobex.tv.ui.compose.component.OngoingSectionKt;
import com.belrobex.tv.ui.compose.component.RecentCallsSectionKt;
import com.belrobex.tv.ui.compose.component.RecordingCardKt;
import com.belrobex.tv.ui.compose.component.ScheduleMeetingCardKt;
import com.belrobex.tv.ui.compose.component.UpdateAvailableBoxKt;

import e1.w_2;

import l0.l;

// Shared one-argument callback; caseIndex selects which screen's handler receives the state.
public final class ComponentCallbackRouter implements e_2 {
    /**
     * Cases 0 to 28 each name one handler. Any other value, such as 29 or -1, reaches the
     * update-button focus handler in the default branch.
     */
    public final int caseIndex;
    /**
     * The same state object goes to every call on this instance, so repeated invocations all act
     * on one shared state.
     */
    public final a0_2 state;

    public ComponentCallbackRouter(a0_2 state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override // L9.e_2
    public final Object invoke(Object value) {
        // If the argument's type does not match the case, the cast throws ClassCastException. For
        // the Boolean cases, a null argument throws NullPointerException on unboxing.
        switch (this.caseIndex) {
            case 0:
                return EndCallAlertKt.onConfirmButtonFocusChanged(this.state, (w_2) value);
            case 1:
                return EndCallAlertKt.onCancelButtonFocusChanged(this.state, (w_2) value);
            case 2:
                // Cases 2, 3, 4, 11 and 21 unbox a Boolean before calling, so the handler receives
                // a primitive boolean.
                return DirectCallUiScreenKt.onMicToggled(this.state, ((Boolean) value).booleanValue());
            case 3:
                return DirectCallUiScreenKt.onCameraToggled(this.state, ((Boolean) value).booleanValue());
            case 4:
                return DirectCallUiScreenKt.onSpeakerToggled(this.state, ((Boolean) value).booleanValue());
            case 5:
                return CustomizedSliderKt.onSliderKeyEvent(this.state, (I_2) value);
            case 6:
                return MicButtonKt.onMicButtonFocusChanged(this.state, (w_2) value);
            case 7:
                return RecordedMeetPlaybackControlsKt.onPlaybackControlFocusChanged(this.state, (w_2) value);
            case 8:
                return RecordedMeetingPlayerKt.onSeek(this.state, (SeekType) value);
            case 9:
                return RecordedMeetingPlayerKt.onControlsButtonClick(this.state, (VideoPlayerControlsButtonState) value);
            case 10:
                return RecordedMeetingPlayerKt.onControlsButtonStateChanged(this.state, (VideoPlayerControlsButtonState) value);
            case 11:
                return RecordedMeetingPlayerKt.onSettingsVisibilityChanged(this.state, ((Boolean) value).booleanValue());
            case 12:
                return NoInternetActivity.onRetryButtonFocusChanged(this.state, (w_2) value);
            case 13:
                return NoInternetActivity.onExitButtonFocusChanged(this.state, (w_2) value);
            case 14:
                return SearchContactActivity.onSearchFieldFocusChanged(this.state, (w_2) value);
            case 15:
                return SearchContactActivity.onContactItemFocusChanged(this.state, (w_2) value);
            case 16:
                return MainNavigationDrawerKt.onDrawerItemFocusChanged(this.state, (w_2) value);
            case 17:
                return AlertDialogBoxKt.onConfirmButtonFocusChanged(this.state, (w_2) value);
            case 18:
                return AlertDialogBoxKt.onDismissButtonFocusChanged(this.state, (w_2) value);
            case 19:
                return FrequentlyContactedSectionKt.onSectionFocusChanged(this.state, (w_2) value);
            case 20:
                return FrequentlyContactedSectionKt.onContactFocusChanged(this.state, (w_2) value);
            case 21:
                return IncomingCallCardKt.onCardVisibilityChanged(this.state, ((Boolean) value).booleanValue());
            case 22:
                return IncomingCallCardKt.onCardFocusChanged(this.state, (w_2) value);
            case 23:
                // This l is the one imported from package l0, not the N0.l cast to in the other
                // files' invoke methods.
                return OngoingSectionKt.ongoingSectionTransition(this.state, (l) value);
            case 24:
                return RecentCallsSectionKt.onSectionFocusChanged(this.state, (w_2) value);
            case 25:
                return RecentCallsSectionKt.onCallItemFocusChanged(this.state, (w_2) value);
            case 26:
                return RecentCallsSectionKt.onViewAllFocusChanged(this.state, (w_2) value);
            case 27:
                return RecordingCardKt.onRecordingCardFocusChanged(this.state, (w_2) value);
            case 28:
                return ScheduleMeetingCardKt.onScheduleMeetingCardFocusChanged(this.state, (w_2) value);
            default:
                // The default branch also catches every out-of-range case number, so a wrong index
                // does not fail here. It quietly runs the update-button handler instead.
                return UpdateAvailableBoxKt.onUpdateButtonFocusChanged(this.state, (w_2) value);
        }
    }
}
