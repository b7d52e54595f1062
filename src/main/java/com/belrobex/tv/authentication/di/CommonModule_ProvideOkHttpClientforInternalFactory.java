/*
 * Dagger factory for the internal OkHttp client, the only client built with the authenticator:
 * get() resolves ZAuthenticatorApi, Context, disk Cache and user agent, then calls
 * CommonModule.provideOkHttpClientforInternal and rejects null. Asking for this client therefore
 * also builds the authenticator.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import android.content.Context;

import com.belrobex.tv.authentication.ZAuthenticatorApi;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class CommonModule_ProvideOkHttpClientforInternalFactory implements Provider {
    private final Provider cacheProvider;
    private final Provider contextProvider;
    private final CommonModule module;
    private final Provider userAgentProvider;
    /**
     * Supplies the authenticator that is handed to the module when the client is built.
     */
    private final Provider zAuthenticatorApiProvider;

    /**
     * Parameters follow the module method: authenticator, context, cache, user agent. A provider
     * in the wrong slot fails with ClassCastException in get().
     */
    private CommonModule_ProvideOkHttpClientforInternalFactory(CommonModule commonModule, Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.module = commonModule;
        this.zAuthenticatorApiProvider = provider;
        this.contextProvider = provider2;
        this.cacheProvider = provider3;
        this.userAgentProvider = provider4;
    }

    public static CommonModule_ProvideOkHttpClientforInternalFactory create(CommonModule commonModule, Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new CommonModule_ProvideOkHttpClientforInternalFactory(commonModule, provider, provider2, provider3, provider4);
    }

    public static OkHttpClient provideOkHttpClientforInternal(CommonModule commonModule, ZAuthenticatorApi zAuthenticatorApi, Context context, Cache diskCache, String str) {
        OkHttpClient httpClient = commonModule.provideOkHttpClientforInternal(zAuthenticatorApi, context, diskCache, str);
        Preconditions.checkNotNullFromProvides(httpClient);
        return httpClient;
    }

    @Override // dagger.internal.Provider
    public OkHttpClient get() {
        // Providers are read in argument order, so a failure building the authenticator surfaces
        // here before the context or cache is requested.
        return provideOkHttpClientforInternal(this.module, (ZAuthenticatorApi) this.zAuthenticatorApiProvider.get(), (Context) this.contextProvider.get(), (Cache) this.cacheProvider.get(), (String) this.userAgentProvider.get());
    }
}
