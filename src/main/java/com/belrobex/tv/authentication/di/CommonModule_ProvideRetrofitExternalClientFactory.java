/*
 * Dagger factory for the external Retrofit: get() pulls the OkHttp client from its provider,
 * passes it to CommonModule.provideRetrofitExternalClient, and throws if the result is null.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class CommonModule_ProvideRetrofitExternalClientFactory implements Provider {
    private final CommonModule module;
    /**
     * Wired in the component to the external-client provider, so this Retrofit uses the client
     * built without the authenticator.
     */
    private final Provider okhttpClientProvider;

    private CommonModule_ProvideRetrofitExternalClientFactory(CommonModule commonModule, Provider provider) {
        this.module = commonModule;
        this.okhttpClientProvider = provider;
    }

    public static CommonModule_ProvideRetrofitExternalClientFactory create(CommonModule commonModule, Provider provider) {
        return new CommonModule_ProvideRetrofitExternalClientFactory(commonModule, provider);
    }

    /**
     * Static form for callers already holding a client; a null Retrofit from the module raises
     * NullPointerException.
     */
    public static Retrofit provideRetrofitExternalClient(CommonModule commonModule, OkHttpClient httpClient) {
        Retrofit retrofitClient = commonModule.provideRetrofitExternalClient(httpClient);
        Preconditions.checkNotNullFromProvides(retrofitClient);
        return retrofitClient;
    }

    @Override // dagger.internal.Provider
    public Retrofit get() {
        return provideRetrofitExternalClient(this.module, (OkHttpClient) this.okhttpClientProvider.get());
    }
}
