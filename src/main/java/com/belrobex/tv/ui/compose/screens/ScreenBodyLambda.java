/*
 * Forwards a two-argument call, a Composer and an int, to either the code generation screen or the
 * login screen. The captured s_2, LoginUiViewModel and screenIndex are passed first.
 */
package com.belrobex.tv.ui.compose.screens;

import L9.Function2;

import N0.Composer;

import Z2.s_2;

import com.belrobex.tv.ui.viewmodel.LoginUiViewModel;

public final class ScreenBodyLambda implements Function2 {
    // Selects which screen function this lambda forwards to.
    public final int variant;
    public final LoginUiViewModel viewModel;
    public final int screenIndex;
    public final s_2 state;

    /**
     * The last parameter, not the third, becomes variant: 0 selects the code generation screen and
     * any other value selects the login screen. The third parameter goes to screenIndex.
     */
    public ScreenBodyLambda(s_2 state, LoginUiViewModel loginUiViewModel, int i, int i2) {
        this.variant = i2;
        this.state = state;
        this.viewModel = loginUiViewModel;
        this.screenIndex = i;
    }

    @Override // L9.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return CodeGenerationScreenKt.renderCodeGenerationScreen$lambda$1(this.state, this.viewModel, this.screenIndex, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return LoginScreenKt.loginScreenRecomposed(this.state, this.viewModel, this.screenIndex, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
