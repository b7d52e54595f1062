package com.belrobex.tv.authentication.di;

import app.inject.Provider;

import app.checks.EditSessions;

import app.api.RetrofitClient;

import app.net.HttpClient;

/**
 * Builds a Retrofit client over whatever HTTP client provider it is given. The component wires it
 * to the internal client.
 */
public final class CommonModule_ProvideRetrofitClientFactory implements Provider {
    private final CommonModule module;
    private final Provider okhttpClientProvider;

    private CommonModule_ProvideRetrofitClientFactory(CommonModule commonModule, Provider provider) {
        this.module = commonModule;
        this.okhttpClientProvider = provider;
    }

    public static CommonModule_ProvideRetrofitClientFactory create(CommonModule commonModule, Provider provider) {
        return new CommonModule_ProvideRetrofitClientFactory(commonModule, provider);
    }

    public static RetrofitClient provideRetrofitClient(CommonModule commonModule, HttpClient httpClient) {
        RetrofitClient retrofitClient = commonModule.provideRetrofitClient(httpClient);
        // A null Retrofit client from the module is rejected here.
        EditSessions.checkNotNullFromProvides(retrofitClient);
        return retrofitClient;
    }

    @Override // app.inject.Provider
    public RetrofitClient get() {
        // The HTTP client is requested on each call, and the component's DoubleCheck keeps it a
        // single instance.
        return provideRetrofitClient(this.module, (HttpClient) this.okhttpClientProvider.get());
    }
}
