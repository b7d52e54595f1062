/*
 * Dagger factory for the OkHttp disk Cache: get() delegates to CommonModule.provideDiskCache and
 * throws NullPointerException if that returns null.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import okhttp3.Cache;

public final class CommonModule_ProvideDiskCacheFactory implements Provider {
    private final CommonModule module;

    private CommonModule_ProvideDiskCacheFactory(CommonModule commonModule) {
        this.module = commonModule;
    }

    public static CommonModule_ProvideDiskCacheFactory create(CommonModule commonModule) {
        return new CommonModule_ProvideDiskCacheFactory(commonModule);
    }

    public static Cache provideDiskCache(CommonModule commonModule) {
        Cache diskCache = commonModule.provideDiskCache();
        Preconditions.checkNotNullFromProvides(diskCache);
        return diskCache;
    }

    /**
     * Runs the module method again on each call; the single shared Cache comes from the
     * DoubleCheck wrapper that the component adds.
     */
    @Override // dagger.internal.Provider
    public Cache get() {
        return provideDiskCache(this.module);
    }
}
