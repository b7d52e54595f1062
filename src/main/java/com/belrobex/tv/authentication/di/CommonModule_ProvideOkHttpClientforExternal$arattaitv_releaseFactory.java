/*
 * Dagger factory for the external OkHttp client: get() resolves Context, disk Cache and user agent
 * from their providers, in that order, and passes them to the module. Unlike the internal client,
 * it takes no authenticator.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import android.content.Context;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class CommonModule_ProvideOkHttpClientforExternal$arattaitv_releaseFactory implements Provider {
    private final Provider cacheProvider;
    private final Provider contextProvider;
    private final CommonModule module;
    private final Provider userAgentProvider;

    /**
     * Parameter order is context, cache, user agent. Swapping two providers fails only at the
     * casts inside get(), with ClassCastException.
     */
    private CommonModule_ProvideOkHttpClientforExternal$arattaitv_releaseFactory(CommonModule commonModule, Provider provider, Provider provider2, Provider provider3) {
        this.module = commonModule;
        this.contextProvider = provider;
        this.cacheProvider = provider2;
        this.userAgentProvider = provider3;
    }

    public static CommonModule_ProvideOkHttpClientforExternal$arattaitv_releaseFactory create(CommonModule commonModule, Provider provider, Provider provider2, Provider provider3) {
        return new CommonModule_ProvideOkHttpClientforExternal$arattaitv_releaseFactory(commonModule, provider, provider2, provider3);
    }

    /**
     * A null result from the module throws NullPointerException through checkNotNullFromProvides.
     */
    public static OkHttpClient provideOkHttpClientforExternal$arattaitv_release(CommonModule commonModule, Context context, Cache diskCache, String str) {
        OkHttpClient httpClient = commonModule.provideOkHttpClientforExternal$arattaitv_release(context, diskCache, str);
        Preconditions.checkNotNullFromProvides(httpClient);
        return httpClient;
    }

    @Override // dagger.internal.Provider
    public OkHttpClient get() {
        // Each provider is resolved only when get() runs, so nothing is built until the client is
        // first requested.
        return provideOkHttpClientforExternal$arattaitv_release(this.module, (Context) this.contextProvider.get(), (Cache) this.cacheProvider.get(), (String) this.userAgentProvider.get());
    }
}
