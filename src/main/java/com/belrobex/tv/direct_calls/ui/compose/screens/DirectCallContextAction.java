/*
 * Binds a DirectCallsViewModel and a Context so that two direct-call screen helpers can be run as
 * no-argument actions. invoke forwards both values, view model first, to the helper picked by the
 * selector.
 */
package com.belrobex.tv.direct_calls.ui.compose.screens;

import L9.a_2;

import android.content.Context;

import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel;

public final class DirectCallContextAction implements a_2 {
    public final int selector;
    public final Context context;
    public final DirectCallsViewModel viewModel;

    /**
     * The constructor takes the view model first and the selector last, and stores all three
     * values unchanged.
     */
    public DirectCallContextAction(DirectCallsViewModel viewModel, Context context, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Selector 0 picks the first helper; every other value picks the second, so there is no
        // invalid selector.
        switch (this.selector) {

            case 0:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$41$lambda$39$lambda$38(this.viewModel, this.context);
            default:
                return DirectCallUiScreenKt.DirectCallUiScreen$lambda$44$lambda$42$lambda$41(this.viewModel, this.context);
        }
    }
}
