/*
 * Dagger factory for the client exposed as getCoilOkHttpClient: get() takes the user-agent string
 * from its provider, hands it to CommonModule.provideCoilOkHttpClient and rejects a null result.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class CommonModule_ProvideCoilOkHttpClientFactory implements Provider {
    private final CommonModule module;
    /**
     * In the component this is the DoubleCheck-wrapped user-agent provider, so every client
     * receives the same string.
     */
    private final Provider userAgentProvider;

    private CommonModule_ProvideCoilOkHttpClientFactory(CommonModule commonModule, Provider provider) {
        this.module = commonModule;
        this.userAgentProvider = provider;
    }

    public static CommonModule_ProvideCoilOkHttpClientFactory create(CommonModule commonModule, Provider provider) {
        return new CommonModule_ProvideCoilOkHttpClientFactory(commonModule, provider);
    }

    /**
     * Usable without a factory instance; checkNotNullFromProvides throws NullPointerException when
     * the module returns null.
     */
    public static OkHttpClient provideCoilOkHttpClient(CommonModule commonModule, String str) {
        OkHttpClient httpClient = commonModule.provideCoilOkHttpClient(str);
        Preconditions.checkNotNullFromProvides(httpClient);
        return httpClient;
    }

    @Override // dagger.internal.Provider
    public OkHttpClient get() {
        return provideCoilOkHttpClient(this.module, (String) this.userAgentProvider.get());
    }
}
