package com.belrobex.tv.authentication.di;

import app.inject.Provider;

import app.checks.EditSessions;

import android.content.Context;

import com.belrobex.tv.authentication.ZAuthenticatorApi;

import app.net.DiskCache;
import app.net.HttpClient;

/**
 * Builds the internal HTTP client, the only client that depends on the authenticator.
 */
public final class CommonModule_ProvideOkHttpClientforInternalFactory implements Provider {
    private final Provider cacheProvider;
    private final Provider contextProvider;
    private final CommonModule module;
    private final Provider userAgentProvider;
    private final Provider zAuthenticatorApiProvider;

    /**
     * Provider order is authenticator, context, cache, user agent. The providers are untyped, so a
     * wrong order fails only at the casts in get().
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

    public static HttpClient provideOkHttpClientforInternal(CommonModule commonModule, ZAuthenticatorApi zAuthenticatorApi, Context context, DiskCache diskCache, String str) {
        HttpClient httpClient = commonModule.provideOkHttpClientforInternal(zAuthenticatorApi, context, diskCache, str);
        // A null client from the module fails here.
        EditSessions.checkNotNullFromProvides(httpClient);
        return httpClient;
    }

    @Override // app.inject.Provider
    public HttpClient get() {
        // Each dependency is requested on every call. The component wraps the authenticator in
        // DoubleCheck, so this is the same instance that getZAuthenticatorApi returns.
        return provideOkHttpClientforInternal(this.module, (ZAuthenticatorApi) this.zAuthenticatorApiProvider.get(), (Context) this.contextProvider.get(), (DiskCache) this.cacheProvider.get(), (String) this.userAgentProvider.get());
    }
}
