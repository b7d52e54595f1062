/*
 * Two-argument composable callback that holds an action and an int. It sends them, with the
 * composer and unboxed changed flags, to the update box restart (kind 0) or the login screen
 * restart (any other kind).
 */
package com.belrobex.tv.ui.compose.component;

import L9.g_2;

import com.belrobex.tv.ui.compose.screens.LoginScreenKt;

public final class UpdateAvailableBoxFunction implements g_2 {
    public final int kind;
    public final L9.a_2 callback;
    public final int value;

    /**
     * The first int becomes value and the second selects kind, so swapping them picks the wrong
     * handler.
     */
    public UpdateAvailableBoxFunction(int i, int i2, L9.a_2 action) {
        this.kind = i2;
        this.callback = action;
        this.value = i;
    }

    @Override
    public final Object invoke(Object composeScope, Object updateChangedFlags) {
        int kind = this.kind;
        N0.l composer = (N0.l) composeScope;
        // The cast unboxes the argument, so the changed flags must be a non-null Integer.
        int changed = (Integer) updateChangedFlags;
        switch (kind) {
            case 0:
                return UpdateAvailableBoxKt.updateAvailableBox$lambda$5(this.callback, this.value, composer, changed);
            default:
                return LoginScreenKt.loginScreenRestart(this.callback, this.value, composer, changed);
        }
    }
}
