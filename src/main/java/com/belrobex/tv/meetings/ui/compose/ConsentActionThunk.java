/*
 * Binds the meeting view model, the consent view model and a Z2.s_2 value into a no-argument
 * callback that runs one of two consent-screen handlers. All three captured values reach the
 * selected handler in the same order; kind alone decides which handler runs.
 */
package com.belrobex.tv.meetings.ui.compose;

import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;

public final class ConsentActionThunk implements L9.a_2 {
    public final int kind;
    public final MeetingUiViewModel $meetingViewModel;
    public final ConsentScreenViewModel $consentViewModel;
    public final Z2.s_2 $isClassicDater;

    /**
     * The dater parameter is stored in $isClassicDater, and nothing here checks the three
     * references for null before they are forwarded.
     */
    public ConsentActionThunk(
            MeetingUiViewModel meetingViewModel,
            ConsentScreenViewModel consentViewModel,
            Z2.s_2 dater,
            int i2
    ) {
        this.kind = i2;
        this.$meetingViewModel = meetingViewModel;
        this.$consentViewModel = consentViewModel;
        this.$isClassicDater = dater;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ConsentScreenKt$ConsentScreen$8$1$2$4$1$1$1.handle(
                        this.$meetingViewModel,
                        this.$consentViewModel,
                        this.$isClassicDater
                );

            // Any kind other than 0 reaches the second handler, not only kind 1.
            default:
                return ConsentScreenKt$ConsentScreen$8$1$2$7$1$1$1.handle(
                        this.$meetingViewModel,
                        this.$consentViewModel,
                        this.$isClassicDater
                );
        }
    }
}
