/*
 * Turns a two-argument callback into a call on one of two functions, putting the captured $tmp0
 * first and unboxing the second argument to an int.
 */
package com.belrobex.tv.meetings.ui.compose;

import N0.a0_2;

import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel;

public final class ComposeBinaryLambda implements L9.g_2 {
    public final int kind;
    public final Object $tmp0;

    public ComposeBinaryLambda(int i2, Object obj) {
        this.kind = i2;
        this.$tmp0 = obj;
    }

    @Override // L9.g_2
    public final Object invoke(Object object, Object object2) {
        // Kind 0 treats $tmp0 as an a0_2 for the local video image, and every other kind treats it
        // as a MeetingUiViewModel for the leave-or-end label.
        switch (this.kind) {
            case 0:
                return ConsentScreenKt.localVideoImage((a0_2) this.$tmp0, (N0.l) object, ((Integer) object2).intValue());
            default:
                return MeetingUiKt.getLeaveOrEndLabel((MeetingUiViewModel) this.$tmp0, (N0.l) object, ((Integer) object2).intValue());
        }
    }
}
