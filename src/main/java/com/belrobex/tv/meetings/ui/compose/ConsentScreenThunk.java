/*
 * Turns a click on the consent screen's microphone or camera button into a no-argument callback,
 * forwarding the captured o5.a_2 value and the consent view model.
 */
package com.belrobex.tv.meetings.ui.compose;

import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;

public final class ConsentScreenThunk implements L9.a_2 {
    public final int kind;
    public final o5.a_2 $permissionState;
    public final ConsentScreenViewModel $consentViewModel;

    /**
     * The clickAction parameter is stored as $permissionState; kind 0 selects the microphone
     * handler and every other value selects the camera handler.
     */
    public ConsentScreenThunk(o5.a_2 clickAction, ConsentScreenViewModel consentScreenViewModel, int i2) {
        this.kind = i2;
        this.$permissionState = clickAction;
        this.$consentViewModel = consentScreenViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ConsentScreenKt.onMicButtonClick(this.$permissionState, this.$consentViewModel);

            default:
                return ConsentScreenKt.onCameraButtonClick(this.$permissionState, this.$consentViewModel);
        }
    }
}
