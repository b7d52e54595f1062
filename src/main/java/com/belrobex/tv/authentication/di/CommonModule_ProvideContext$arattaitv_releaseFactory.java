/*
 * Dagger factory that asks CommonModule for the Android Context on each get() and rejects a null
 * result. The component wraps it in DoubleCheck, so the module is asked only once.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import android.content.Context;

public final class CommonModule_ProvideContext$arattaitv_releaseFactory implements Provider {
    private final CommonModule module;

    private CommonModule_ProvideContext$arattaitv_releaseFactory(CommonModule commonModule) {
        this.module = commonModule;
    }

    public static CommonModule_ProvideContext$arattaitv_releaseFactory create(CommonModule commonModule) {
        return new CommonModule_ProvideContext$arattaitv_releaseFactory(commonModule);
    }

    /**
     * Static form of the call for callers that already hold the module; a null Context throws
     * NullPointerException.
     */
    public static Context provideContext$arattaitv_release(CommonModule commonModule) {
        Context context = commonModule.provideContext$arattaitv_release();
        Preconditions.checkNotNullFromProvides(context);
        return context;
    }

    @Override // dagger.internal.Provider
    public Context get() {
        return provideContext$arattaitv_release(this.module);
    }
}
