package com.belrobex.tv.authentication.di;

import app.inject.Provider;

import app.checks.EditSessions;

import app.net.DiskCache;

/**
 * Provides the disk cache that the component passes to both the internal and external HTTP
 * clients.
 */
public final class CommonModule_ProvideDiskCacheFactory implements Provider {
    private final CommonModule module;

    private CommonModule_ProvideDiskCacheFactory(CommonModule commonModule) {
        this.module = commonModule;
    }

    public static CommonModule_ProvideDiskCacheFactory create(CommonModule commonModule) {
        return new CommonModule_ProvideDiskCacheFactory(commonModule);
    }

    public static DiskCache provideDiskCache(CommonModule commonModule) {
        DiskCache diskCache = commonModule.provideDiskCache();
        // A null cache from the module is rejected here.
        EditSessions.checkNotNullFromProvides(diskCache);
        return diskCache;
    }

    @Override // app.inject.Provider
    public DiskCache get() {
        return provideDiskCache(this.module);
    }
}
