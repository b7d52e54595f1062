package com.belrobex.tv.authentication.di;

import app.inject.Provider;

import app.checks.EditSessions;

import app.api.RetrofitClient;

import app.net.HttpClient;

/**
 * Same shape as the internal Retrofit factory, but the component wires it to the external HTTP
 * client, which is built without the authenticator.
 */
public final class CommonModule_ProvideRetrofitExternalClientFactory implements Provider {
    private final CommonModule module;
    private final Provider okhttpClientProvider;

    private CommonModule_ProvideRetrofitExternalClientFactory(CommonModule commonModule, Provider provider) {
        this.module = commonModule;
        this.okhttpClientProvider = provider;
    }

    public static CommonModule_ProvideRetrofitExternalClientFactory create(CommonModule commonModule, Provider provider) {
        return new CommonModule_ProvideRetrofitExternalClientFactory(commonModule, provider);
    }

    public static RetrofitClient provideRetrofitExternalClient(CommonModule commonModule, HttpClient httpClient) {
        RetrofitClient retrofitClient = commonModule.provideRetrofitExternalClient(httpClient);
        // A null Retrofit client from the module is rejected here.
        EditSessions.checkNotNullFromProvides(retrofitClient);
        return retrofitClient;
    }

    @Override // app.inject.Provider
    public RetrofitClient get() {
        return provideRetrofitExternalClient(this.module, (HttpClient) this.okhttpClientProvider.get());
    }
}
