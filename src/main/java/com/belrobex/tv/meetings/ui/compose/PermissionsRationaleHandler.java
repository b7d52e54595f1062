/*
 * One-argument callback that applies a PermissionsRationale to the stored view model through a
 * static function picked by classId. Cases 0 to 2 route to MeetingUiKt$MeetingUi$11$1 and the rest
 * to MeetingUiKt.
 */
package com.belrobex.tv.meetings.ui.compose;

import com.belrobex.tv.meetings.ui.compose.components.PermissionsRationale;
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;

import kotlin.jvm.functions.Function1;

public final class PermissionsRationaleHandler implements Function1 {
    public final int classId;
    public final MeetingUiViewModel viewModel;

    public PermissionsRationaleHandler(MeetingUiViewModel meetingUiViewModel, int n) {
        this.classId = n;
        this.viewModel = meetingUiViewModel;
    }

    @Override
    public final Object invoke(Object object) {
        // 0, 1 and 2 call applyRationaleThird, Second and First respectively; 3 updates the camera
        // rationale; 4 updates the drawer rationale; and any other value updates the mic
        // rationale.
        switch (this.classId) {
            default: {
                // The cast throws ClassCastException if the argument is not a
                // PermissionsRationale.
                return MeetingUiKt.updateMicRationale(this.viewModel, (PermissionsRationale)object);
            }
            case 4: {
                return MeetingUiKt.updateDrawerRationale(this.viewModel, (PermissionsRationale)object);
            }
            case 3: {
                return MeetingUiKt.updateCamRationale(this.viewModel, (PermissionsRationale)object);
            }
            case 2: {
                return MeetingUiKt$MeetingUi$11$1.applyRationaleFirst(this.viewModel, (PermissionsRationale)object);
            }
            case 1: {
                return MeetingUiKt$MeetingUi$11$1.applyRationaleSecond(this.viewModel, (PermissionsRationale)object);
            }
            case 0: 
        }
        return MeetingUiKt$MeetingUi$11$1.applyRationaleThird(this.viewModel, (PermissionsRationale)object);
    }
}
