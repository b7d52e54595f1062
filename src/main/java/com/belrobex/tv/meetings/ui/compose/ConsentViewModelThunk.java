/*
 * Wraps one of two consent view model actions, fetching the local meeting video or resetting the
 * permission rationale, as a no-argument callback.
 */
package com.belrobex.tv.meetings.ui.compose;

import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;

public final class ConsentViewModelThunk implements L9.a_2 {
    public final int kind;
    public final ConsentScreenViewModel $consentViewModel;

    public ConsentViewModelThunk(ConsentScreenViewModel consentScreenViewModel, int i2) {
        this.kind = i2;
        this.$consentViewModel = consentScreenViewModel;
    }

    @Override
    public final Object invoke() {
        // Kind 0 fetches the video and every other value resets the rationale; the callee's result
        // is returned as is.
        switch (this.kind) {
            case 0:
                return ConsentScreenKt.getLocalMeetingVideo(this.$consentViewModel);

            default:
                return ConsentScreenKt.resetPermissionRationale(this.$consentViewModel);
        }
    }
}
