/*
 * No-argument action that opens a meeting exit dialog. It passes the stored view model, host
 * Activity and Context to one of two static openers picked by classId.
 */
package com.belrobex.tv.meetings.ui.compose;

import android.app.Activity;
import android.content.Context;

import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;

import kotlin.jvm.functions.Function0;

public final class MeetingUiActionSupplier implements Function0 {
    public final int classId;
    public final Context context;
    public final Activity host;
    public final MeetingUiViewModel viewModel;

    public MeetingUiActionSupplier(MeetingUiViewModel meetingUiViewModel, Activity activity, Context context, int n) {
        this.classId = n;
        this.viewModel = meetingUiViewModel;
        this.host = activity;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int n = this.classId;
        // 0 opens the leave dialog; 1 or any other nonzero value opens the end-or-leave dialog.
        if (n != 0) {
            return MeetingUiKt.openEndOrLeaveDialog(this.viewModel, this.host, this.context);
        }
        return MeetingUiKt.openLeaveDialog(this.viewModel, this.host, this.context);
    }
}
