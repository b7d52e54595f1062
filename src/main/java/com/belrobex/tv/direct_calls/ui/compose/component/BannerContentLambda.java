/*
 * Keeps a modifier and two ints and, when invoked, forwards them with its two invoke arguments to
 * one of three render functions, returning whatever that function returns. The second invoke
 * argument is unboxed from Integer before it is forwarded, and all three targets take the same
 * five arguments in the same order.
 */
package com.belrobex.tv.direct_calls.ui.compose.component;

import L9.g_2;

import N0.l;

import Z0.r_2;

import com.belrobex.tv.ui.compose.component.NoMeetingCardKt;
import com.belrobex.tv.ui.compose.screens.CodeGenerationScreenKt;

// Composable block taking a modifier and two ints; caseIndex selects the banner or card.
public final class BannerContentLambda implements g_2 {
    /**
     * Fixed at construction: 0 selects the waiting-for-network banner and 1 the no-meeting card.
     * Any other value, including negatives, takes the default branch.
     */
    public final int caseIndex;
    public final r_2 modifier;
    public final int sizeOne;
    public final int sizeTwo;

    public BannerContentLambda(r_2 modifier, int sizeOne, int sizeTwo, int caseIndex) {
        this.caseIndex = caseIndex;
        this.modifier = modifier;
        this.sizeOne = sizeOne;
        this.sizeTwo = sizeTwo;
    }

    @Override // L9.g_2
    public final Object invoke(Object scope, Object flags) {
        int caseIndex = this.caseIndex;
        l composeScope = (l) scope;
        // flags must be an Integer: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        int intValue = ((Integer) flags).intValue();
        switch (caseIndex) {
            case 0:
                return WaitingForNetworkBannerKt.waitingForNetworkBannerRecompose(this.modifier, this.sizeOne, this.sizeTwo, composeScope, intValue);
            case 1:
                return NoMeetingCardKt.NoMeetingCardRecompose(this.modifier, this.sizeOne, this.sizeTwo, composeScope, intValue);
            default:
                return CodeGenerationScreenKt.renderDividerLineAndOr(this.modifier, this.sizeOne, this.sizeTwo, composeScope, intValue);
        }
    }
}
