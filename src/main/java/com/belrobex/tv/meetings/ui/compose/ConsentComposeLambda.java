/*
 * Shares one three-argument callback class among three composable content blocks: the consent
 * screen background, the close icon of the incoming call card and the close button of the user
 * profile card. Both captured a0_2 values go first, followed by the scope, the N0.l value and the
 * unboxed integer passed to invoke. kind alone decides which block is rendered and what type the
 * scope argument must have.
 */
package com.belrobex.tv.meetings.ui.compose;

import N0.a0_2;

import com.belrobex.tv.ui.compose.component.IncomingCallCardKt;
import com.belrobex.tv.ui.compose.component.UserProfileCardKt;

public final class ConsentComposeLambda implements L9.h_2 {
    public final int kind;
    public final a0_2 state;
    public final a0_2 $permanentlyDenied$delegate;

    /**
     * The second a0_2 is stored as $permanentlyDenied$delegate for every kind, including kinds 1
     * and 2, which hand it to the close-control renderers.
     */
    public ConsentComposeLambda(int i2, a0_2 state, a0_2 permanentlyDenied) {
        this.kind = i2;
        this.state = state;
        this.$permanentlyDenied$delegate = permanentlyDenied;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // The expected type of the first argument depends on kind: t0.u_2 for kind 0 and t0.t_2
        // for the others, so pairing a kind with the wrong scope throws ClassCastException before
        // any target runs.
        switch (this.kind) {
            case 0: {
                t0.u_2 boxScope = (t0.u_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return ConsentScreenKt.buildBackgroundImages(
                        this.state,
                        this.$permanentlyDenied$delegate,
                        boxScope,
                        compose,
                        intValue
                );
            }

            case 1: {
                t0.t_2 boxScope = (t0.t_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return IncomingCallCardKt.renderCloseIcon(
                        this.state,
                        this.$permanentlyDenied$delegate,
                        boxScope,
                        compose,
                        intValue
                );
            }

            // Kind 2 and any larger or negative value render the user profile card's close button.
            default: {
                t0.t_2 boxScope = (t0.t_2) a;
                N0.l compose = (N0.l) b;
                int intValue = ((Integer) c).intValue();
                return UserProfileCardKt.renderCloseButton(
                        this.state,
                        this.$permanentlyDenied$delegate,
                        boxScope,
                        compose,
                        intValue
                );
            }
        }
    }
}
