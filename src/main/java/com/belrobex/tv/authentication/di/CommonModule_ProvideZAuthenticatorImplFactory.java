/*
 * Dagger factory for the authenticator: get() calls CommonModule.provideZAuthenticatorImpl and
 * rejects a null result.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import com.belrobex.tv.authentication.ZAuthenticatorApi;

public final class CommonModule_ProvideZAuthenticatorImplFactory implements Provider {
    private final CommonModule module;

    private CommonModule_ProvideZAuthenticatorImplFactory(CommonModule commonModule) {
        this.module = commonModule;
    }

    public static CommonModule_ProvideZAuthenticatorImplFactory create(CommonModule commonModule) {
        return new CommonModule_ProvideZAuthenticatorImplFactory(commonModule);
    }

    /**
     * The NullPointerException here stops a null authenticator before it reaches the internal
     * OkHttp client that takes it.
     */
    public static ZAuthenticatorApi provideZAuthenticatorImpl(CommonModule commonModule) {
        ZAuthenticatorApi zAuthenticatorApi = commonModule.provideZAuthenticatorImpl();
        Preconditions.checkNotNullFromProvides(zAuthenticatorApi);
        return zAuthenticatorApi;
    }

    @Override // dagger.internal.Provider
    public ZAuthenticatorApi get() {
        // Calls the module again each time; the component's DoubleCheck wrapper keeps one
        // instance.
        return provideZAuthenticatorImpl(this.module);
    }
}
