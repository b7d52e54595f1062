package com.belrobex.tv.authentication.di;

import app.inject.Provider;

import app.checks.EditSessions;

/**
 * Supplies the user-agent string that the component passes to all three HTTP clients.
 */
public final class CommonModule_ProvideUserAgent$arattaitv_releaseFactory implements Provider {
    private final CommonModule module;

    private CommonModule_ProvideUserAgent$arattaitv_releaseFactory(CommonModule commonModule) {
        this.module = commonModule;
    }

    public static CommonModule_ProvideUserAgent$arattaitv_releaseFactory create(CommonModule commonModule) {
        return new CommonModule_ProvideUserAgent$arattaitv_releaseFactory(commonModule);
    }

    public static String provideUserAgent$arattaitv_release(CommonModule commonModule) {
        String userAgent = commonModule.provideUserAgent$arattaitv_release();
        // A null string is rejected here, at provision time.
        EditSessions.checkNotNullFromProvides(userAgent);
        return userAgent;
    }

    @Override // app.inject.Provider
    public String get() {
        return provideUserAgent$arattaitv_release(this.module);
    }
}
