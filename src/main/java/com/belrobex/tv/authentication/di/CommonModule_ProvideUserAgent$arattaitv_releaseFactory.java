/*
 * Dagger factory for the user-agent string: get() calls
 * CommonModule.provideUserAgent$arattaitv_release and throws if it returns null.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class CommonModule_ProvideUserAgent$arattaitv_releaseFactory implements Provider {
    private final CommonModule module;

    private CommonModule_ProvideUserAgent$arattaitv_releaseFactory(CommonModule commonModule) {
        this.module = commonModule;
    }

    public static CommonModule_ProvideUserAgent$arattaitv_releaseFactory create(CommonModule commonModule) {
        return new CommonModule_ProvideUserAgent$arattaitv_releaseFactory(commonModule);
    }

    /**
     * A null string is rejected here, so every OkHttp client factory receives a non-null user
     * agent.
     */
    public static String provideUserAgent$arattaitv_release(CommonModule commonModule) {
        String userAgent = commonModule.provideUserAgent$arattaitv_release();
        Preconditions.checkNotNullFromProvides(userAgent);
        return userAgent;
    }

    @Override // dagger.internal.Provider
    public String get() {
        // Asks the module again on each call; the component caches the string through DoubleCheck.
        return provideUserAgent$arattaitv_release(this.module);
    }
}
