/*
 * Lets a DirectCallsViewModel run as a no-argument action by passing it to one of two helpers.
 * Selector 0 runs the observeCallData helper and any other value runs the startNetworkCheckLoop
 * helper.
 */
package com.belrobex.tv.direct_calls.ui.viewmodel;

import L9.a_2;

public final class DirectCallsViewModelTask implements a_2 {
    public final int selector;
    public final DirectCallsViewModel viewModel;

    public DirectCallsViewModelTask(DirectCallsViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // Only 0 reaches the call-data helper, so a selector of 1, 2 or -1 all run the
        // network-check helper.
        switch (this.selector) {

            case 0:
                return DirectCallsViewModel$observeCallData$4.invokeSuspend$lambda$1(this.viewModel);
            default:
                return DirectCallsViewModel$startNetworkCheckLoop$1.invokeSuspend$lambda$3(this.viewModel);
        }
    }
}
