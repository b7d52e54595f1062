package com.belrobex.tv.meetings.ui.compose;

import android.content.Context;

import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;

import kotlin.jvm.functions.Function0;

import permissions.PermissionLauncher;

/**
 * No-argument toggle action that passes the stored PermissionLauncher, view model and Context to a
 * static mic or camera toggle picked by classId.
 */
public final class MeetingUiContextSupplier implements Function0 {
    public final int classId;
    public final Context context;
    public final MeetingUiViewModel viewModel;
    /**
     * Holds the PermissionLauncher given first to the constructor.
     */
    public final PermissionLauncher voiceAutomation;

    public MeetingUiContextSupplier(PermissionLauncher permissionLauncher, MeetingUiViewModel meetingUiViewModel, Context context, int n) {
        this.classId = n;
        this.voiceAutomation = permissionLauncher;
        this.viewModel = meetingUiViewModel;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int n = this.classId;
        // 0 toggles the mic from the drawer, 1 toggles the mic in the meeting, and any other value
        // toggles the camera from the drawer.
        if (n != 0) {
            if (n != 1) {
                return MeetingUiKt.onCamToggleInDrawer(this.voiceAutomation, this.viewModel, this.context);
            }
            return MeetingUiKt.onMicToggleInMeeting(this.voiceAutomation, this.viewModel, this.context);
        }
        return MeetingUiKt.onMicToggleInDrawer(this.voiceAutomation, this.viewModel, this.context);
    }
}
