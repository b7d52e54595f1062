/*
 * Supplies the captured consent view model to one of two composable content functions from a
 * three-argument callback.
 */
package com.belrobex.tv.meetings.ui.compose;

import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel;

public final class ConsentScreenTripleLambda implements L9.h_2 {
    public final int kind;  // To differentiate between the two functions
    public final ConsentScreenViewModel $consentViewModel;

    public ConsentScreenTripleLambda(ConsentScreenViewModel consentViewModel, int customKind) {
        this.kind = customKind;  // Differentiates between the two behaviors
        this.$consentViewModel = consentViewModel;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // The casts run before the switch and are the same for both kinds, so the first argument
        // must be a t0.t_2 and the third a non-null Integer whichever kind is set.
        int kind = this.kind;
        t0.t_2 boxScope = (t0.t_2) a;
        N0.l compose = (N0.l) b;
        int intValue = ((Integer) c).intValue();

        switch (kind) {
            case 0:
                return ConsentScreenKt.consentOverlayContent(
                        this.$consentViewModel, boxScope, compose, intValue);
            // Any kind other than 0 renders the panel content.
            default:
                return ConsentScreenKt.consentPanelContent(
                        this.$consentViewModel, boxScope, compose, intValue);
        }
    }
}
