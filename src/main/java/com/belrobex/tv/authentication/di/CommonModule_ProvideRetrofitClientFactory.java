/*
 * Dagger factory for the internal Retrofit: get() first obtains the OkHttp client from its
 * provider, then passes it to CommonModule.provideRetrofitClient and rejects a null result.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class CommonModule_ProvideRetrofitClientFactory implements Provider {
    private final CommonModule module;
    /**
     * In the component this is the internal-client provider, so this Retrofit sends requests
     * through the client built with the authenticator.
     */
    private final Provider okhttpClientProvider;

    private CommonModule_ProvideRetrofitClientFactory(CommonModule commonModule, Provider provider) {
        this.module = commonModule;
        this.okhttpClientProvider = provider;
    }

    public static CommonModule_ProvideRetrofitClientFactory create(CommonModule commonModule, Provider provider) {
        return new CommonModule_ProvideRetrofitClientFactory(commonModule, provider);
    }

    /**
     * Throws NullPointerException if the module returns null.
     */
    public static Retrofit provideRetrofitClient(CommonModule commonModule, OkHttpClient httpClient) {
        Retrofit retrofitClient = commonModule.provideRetrofitClient(httpClient);
        Preconditions.checkNotNullFromProvides(retrofitClient);
        return retrofitClient;
    }

    @Override // dagger.internal.Provider
    public Retrofit get() {
        return provideRetrofitClient(this.module, (OkHttpClient) this.okhttpClientProvider.get());
    }
}
