/*
 * A no-argument action that runs a logout flow with a captured authenticator, Context and
 * Activity. Kind 0 calls the accounts page logout, and any other value calls the settings screen's
 * logout-confirmed handler. Both receive the same three values in the same order, and that call's
 * result is returned as is.
 */
package com.belrobex.tv.ui.compose.component;

import android.app.Activity;
import android.content.Context;

import com.belrobex.tv.authentication.ZAuthenticatorApi;
import com.belrobex.tv.ui.compose.screens.SettingScreenKt;

import L9.Function0;

public final class PageContentFactory implements Function0 {
    public final int kind;
    public final ZAuthenticatorApi authenticator;
    public final Context context;
    public final Activity activity;

    /**
     * Nothing is checked here, so a null authenticator, context or activity reaches the logout
     * call unchanged.
     */
    public PageContentFactory(ZAuthenticatorApi authenticator, Context context, Activity activity, int kind) {
        this.kind = kind;
        this.authenticator = authenticator;
        this.context = context;
        this.activity = activity;
    }

    @Override // L9.Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    Context context = this.context;
                    Activity activity = this.activity;
                    return AccountsPageKt.performLogout(this.authenticator, context, activity);
                }
            default:
                {
                    Context context = this.context;
                    Activity activity = this.activity;
                    return SettingScreenKt.onLogoutConfirmed(this.authenticator, context, activity);
                }
        }
    }
}
