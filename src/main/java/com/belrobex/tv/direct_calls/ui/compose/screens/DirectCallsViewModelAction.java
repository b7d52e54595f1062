/*
 * Holds a DirectCallsViewModel and, when invoked, passes it to one of six direct-call screen
 * helpers chosen by an integer fixed at construction. This lets each action be a small object that
 * carries only the view model and its selector.
 */
package com.belrobex.tv.direct_calls.ui.compose.screens;

import L9.a_2;

import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel;

public final class DirectCallsViewModelAction implements a_2 {
    public final int selector;
    public final DirectCallsViewModel viewModel;

    /**
     * The view model is the first argument and the selector the second.
     */
    public DirectCallsViewModelAction(DirectCallsViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // The case numbers do not follow the helper numbering: selector 1 calls the $3 helper
        // while selector 0 calls the $7 one. Look up each mapping here rather than inferring it.
        // Values above 4 and negative values all run the $29 helper.
        switch (this.selector) {

            case 0:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$7$lambda$6(this.viewModel);
            case 1:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$3$lambda$2(this.viewModel);
            case 2:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$19$lambda$18(this.viewModel);
            case 3:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$27$lambda$26(this.viewModel);
            case 4:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$21$lambda$20(this.viewModel);
            default:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$29$lambda$28(this.viewModel);
        }
    }
}
