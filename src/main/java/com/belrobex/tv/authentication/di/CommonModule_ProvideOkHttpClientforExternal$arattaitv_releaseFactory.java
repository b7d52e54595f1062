package com.belrobex.tv.authentication.di;

import app.inject.Provider;

import app.checks.EditSessions;

import android.content.Context;

import app.net.DiskCache;
import app.net.HttpClient;

/**
 * Builds the external HTTP client from context, disk cache and user agent. Unlike the internal
 * client, it takes no authenticator.
 */
public final class CommonModule_ProvideOkHttpClientforExternal$arattaitv_releaseFactory implements Provider {
    private final Provider cacheProvider;
    private final Provider contextProvider;
    private final CommonModule module;
    private final Provider userAgentProvider;

    /**
     * Provider order is context, cache, user agent. A swapped order surfaces only as a
     * ClassCastException in get().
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

    public static HttpClient provideOkHttpClientforExternal$arattaitv_release(CommonModule commonModule, Context context, DiskCache diskCache, String str) {
        HttpClient httpClient = commonModule.provideOkHttpClientforExternal$arattaitv_release(context, diskCache, str);
        // A null client from the module fails here.
        EditSessions.checkNotNullFromProvides(httpClient);
        return httpClient;
    }

    @Override // app.inject.Provider
    public HttpClient get() {
        // Dependencies are resolved in argument order on each call. Caching is left to the
        // DoubleCheck wrapper in the component.
        return provideOkHttpClientforExternal$arattaitv_release(this.module, (Context) this.contextProvider.get(), (DiskCache) this.cacheProvider.get(), (String) this.userAgentProvider.get());
    }
}
