/*
 * No-argument supplier that reads one piece of meeting state from the view model, or runs one
 * action on it, through a static MeetingUiKt function picked by classId. Each instance is fixed to
 * one of twenty-two branches, such as mute flags, restriction flags, stage players, title, timer,
 * participant count text and screen-share status. Two of the branches, dismissRationale and
 * showControlsOnTap, act on the view model instead.
 */
package com.belrobex.tv.meetings.ui.compose;

import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;

import kotlin.jvm.functions.Function0;

public final class MeetingUiStateSupplier implements Function0 {
    public final int classId;
    public final MeetingUiViewModel viewModel;

    /**
     * classId is kept as given, and values outside 0 to 20 are not rejected here.
     */
    public MeetingUiStateSupplier(MeetingUiViewModel meetingUiViewModel, int n) {
        this.classId = n;
        this.viewModel = meetingUiViewModel;
    }

    @Override
    public final Object invoke() {
        int n = this.classId;
        // The cases run in descending order, but order does not matter because none falls through
        // into another.
        switch (n) {
            // Values of 21 and up, and any negative value, return isMicMuted.
            default: {
                return MeetingUiKt.isMicMuted(this.viewModel);
            }
            case 20: {
                return MeetingUiKt.isScreenShareEnabled(this.viewModel);
            }
            case 19: {
                return MeetingUiKt.getParticipantsCountText(this.viewModel);
            }
            case 18: {
                return MeetingUiKt.isVideoOnRestrictedForTopBar(this.viewModel);
            }
            case 17: {
                return MeetingUiKt.isUnMuteRestrictedForTopBar(this.viewModel);
            }
            case 16: {
                // Cases 15 and 16 call two distinct top-bar mic functions.
                return MeetingUiKt.isMicMutedForTopBar(this.viewModel);
            }
            case 15: {
                return MeetingUiKt.isMicMutedForTopBar2(this.viewModel);
            }
            case 14: {
                return MeetingUiKt.getFirstStagePlayer(this.viewModel);
            }
            case 13: {
                return MeetingUiKt.getMeetingTimer(this.viewModel);
            }
            case 12: {
                return MeetingUiKt.getStagePlayers(this.viewModel);
            }
            case 11: {
                return MeetingUiKt.getMicCamAvailability(this.viewModel);
            }
            case 10: {
                return MeetingUiKt.getMainStagePlayer(this.viewModel);
            }
            case 9: {
                return MeetingUiKt.getScreenSharePlayer(this.viewModel);
            }
            case 8: {
                return MeetingUiKt.isShowControls(this.viewModel);
            }
            case 7: {
                return MeetingUiKt.getMeetingTitle(this.viewModel);
            }
            case 6: {
                return MeetingUiKt.showControlsOnTap(this.viewModel);
            }
            case 5: {
                // Unlike most branches, this one calls an action on the view model.
                return MeetingUiKt.dismissRationale(this.viewModel);
            }
            case 4: {
                return MeetingUiKt.isVideoOnRestricted(this.viewModel);
            }
            case 3: {
                return MeetingUiKt.isUnMuteRestricted(this.viewModel);
            }
            case 2: {
                return MeetingUiKt.isCameraAvailable(this.viewModel);
            }
            case 1: {
                return MeetingUiKt.getLocalUserStagePlayer(this.viewModel);
            }
            // Case 0 has no body, so it leaves the switch and returns isCamMuted below.
            case 0: 
        }
        return MeetingUiKt.isCamMuted(this.viewModel);
    }
}
