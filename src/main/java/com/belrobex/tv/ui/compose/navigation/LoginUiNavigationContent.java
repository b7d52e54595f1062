/*
 * A destination body for the login flow. Given an m_2 entry, a Composer and change flags, it
 * renders the login screen for kind 0 and the code generation content for any other kind.
 */
package com.belrobex.tv.ui.compose.navigation;

import L9.Function3;

import N0.Composer;

import Z2.F_2;
import Z2.m_2;

import com.belrobex.tv.ui.viewmodel.LoginUiViewModel;

public final class LoginUiNavigationContent implements Function3 {
    public final int kind;
    public final F_2 navigation;
    public final LoginUiViewModel viewModel;

    public LoginUiNavigationContent(F_2 navigation, LoginUiViewModel viewModel, int kind) {
        this.kind = kind;
        this.navigation = navigation;
        this.viewModel = viewModel;
    }

    @Override // L9.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int kind = this.kind;
        m_2 entry = (m_2) obj;
        Composer composer = (Composer) obj2;
        int changed = (Integer) obj3;
        // The arguments are cast before the switch. The same navigation and viewModel, plus the
        // entry and flags, go unchanged to whichever screen is chosen.
        switch (kind) {
            case 0: return LoginUINavigationKt.loginScreenContent(this.navigation, this.viewModel, entry, composer, changed);
            default: return LoginUINavigationKt.codeGenerationContent(this.navigation, this.viewModel, entry, composer, changed);
        }
    }
}
