package com.belrobex.tv;

import com.belrobex.tv.authentication.di.CommonComponentProvider;

import kotlin.jvm.functions.Function0;

public final class InitAction implements Function0 {
    public final int kind;

    public InitAction(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 yields the application's authenticator. Every other value, negatives included,
        // returns the splash screen's, which is the same component's one.
        switch (this.kind) {
            case 0:
                return CommonComponentProvider.INSTANCE.getCommonComponent().getZAuthenticatorApi();
            default:
                return CommonComponentProvider.INSTANCE.getCommonComponent().getZAuthenticatorApi();
        }
    }
}
