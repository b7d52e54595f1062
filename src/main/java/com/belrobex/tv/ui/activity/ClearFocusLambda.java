/*
 * Holds two a0_2 values and, on a call to invoke with no arguments, passes them to clearFocus on
 * either SearchContactActivity or HomeScreenKt. The case index chooses between them.
 */
package com.belrobex.tv.ui.activity;

import N0.a0_2;

import com.belrobex.tv.ui.compose.screens.HomeScreenKt;

public final class ClearFocusLambda implements L9.a_2 {
    public final int caseIndex;
    public final a0_2 state;
    public final a0_2 secondState;

    /**
     * Unlike most sibling classes, this constructor takes the case index as its first argument.
     */
    public ClearFocusLambda(int i, a0_2 state, a0_2 state2) {
        this.caseIndex = i;
        this.state = state;
        this.secondState = state2;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SearchContactActivity.clearFocus(this.state, this.secondState);
            default:
                return HomeScreenKt.clearFocus(this.state, this.secondState);
        }
    }
}
