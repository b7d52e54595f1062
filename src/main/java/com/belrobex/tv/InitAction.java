package com.belrobex.tv;

import app.functions.Invocable;

public final class InitAction implements Invocable {
    public final int kind;

    public InitAction(int i) {
        this.kind = i;
    }

    @Override // app.functions.Invocable
    public final Object invoke() {
        // Kind 0 yields the application's authenticator. Every other value, negatives included,
        // returns the splash screen's shared one.
        switch (this.kind) {
            case 0:
                return BelrobexTvApplication$onCreate$1.getAuthenticatorApi();
            default:
                return SplashActivity.sharedAuthenticator();
        }
    }
}
