/*
 * Binds a DirectCallsViewModel and an int. When invoked, it passes both, followed by its own two
 * arguments (the second unboxed), to either the navigation function or the direct-call screen
 * function, and returns that function's result.
 */
package com.belrobex.tv.direct_calls.ui.compose.navigation;

import L9.g_2;

import N0.l;

import com.belrobex.tv.direct_calls.ui.compose.screens.DirectCallUiScreenKt;
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel;

// Composable block bound to the direct calls view model; caseIndex selects navigation or screen.
public final class DirectCallNavigationLambda implements g_2 {
    public final int caseIndex;
    public final DirectCallsViewModel viewModel;
    /**
     * Forwarded unchanged to whichever target runs.
     */
    public final int screenParam;

    public DirectCallNavigationLambda(DirectCallsViewModel directCallsViewModel, int screenParam, int caseIndex) {
        this.caseIndex = caseIndex;
        this.viewModel = directCallsViewModel;
        this.screenParam = screenParam;
    }

    @Override // L9.g_2
    public final Object invoke(Object scope, Object flags) {
        int caseIndex = this.caseIndex;
        l composeScope = (l) scope;
        int intValue = ((Integer) flags).intValue();
        // Only 0 reaches the navigation function. Every other value, negatives included, reaches
        // the screen function.
        switch (caseIndex) {
            case 0:
                return DirectCallNavigationKt.updateViewModel(this.viewModel, this.screenParam, composeScope, intValue);
            default:
                return DirectCallUiScreenKt.assignViewModel(this.viewModel, this.screenParam, composeScope, intValue);
        }
    }
}
