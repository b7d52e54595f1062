/*
 * Composable divider that makes three calls in order: b_2.b with an 8-unit d_2.q modifier,
 * I3.C_2.b in the text-strong colour, then b_2.b again with the same modifier. It registers a
 * restart that calls Divider again with the original changed value.
 */
package com.belrobex.tv.ui.compose.component;

import N0.s0_2;

import Z0.o_2;

import androidx.compose.foundation.layout.d_2;

import com.belrobex.tv.direct_calls.ui.compose.component.ScreenContentLambda;
import com.belrobex.tv.ui.compose.resources.ColorsKt;

import t0.b_2;

import w9.z_2;

public final class DividerKt {
    public static final void Divider(N0.l composeScope, int changed) {
        N0.p_2 composer = (N0.p_2) composeScope;
        composer.a0(-548902736);
        // Any nonzero changed is passed as true; otherwise composer.S() runs and nothing is
        // emitted.
        if (composer.P(changed & 1, changed != 0)) {
            float spacing = 8;
            o_2 modifier = o_2.a;
            b_2.b(composer, d_2.q(modifier, spacing));
            long textStrong = ColorsKt.getTextStrong();
            // The bar's modifier applies 16, 2 and 3 to o_2.a, one value per nested layout call;
            // 390 is the changed value given to I3.C_2.b.
            I3.C_2.b(d_2.q(androidx.compose.foundation.layout.a_2.l(d_2.f(modifier, 16), 2), 3), 0.0F, textStrong, composer, 390);
            b_2.b(composer, d_2.q(modifier, spacing));
        } else {
            composer.S();
        }
        s0_2 scope = composer.u();
        if (scope != null) {
            scope.d = new ScreenContentLambda(changed, 6);
        }
    }

    private static final z_2 Divider$lambda$0(int changed, N0.l composer, int ignored) {
        Divider(composer, N0.b_2.C(changed | 1));
        return z_2.a;
    }

    /**
     * Public restart entry: it ORs 1 into changed through N0.b_2.C and ignores its third argument.
     */
    public static z_2 recomposeDivider(int changed, N0.l composer, int ignored) {
        return Divider$lambda$0(changed, composer, ignored);
    }
}
