/*
 * Builds the common dependency graph. The builder requires a CommonModule, and build() creates
 * CommonComponentImpl, which wires every factory into a DoubleCheck provider in dependency order.
 * Nothing is constructed until an accessor is called. Each object is then made once and shared, so
 * the user agent, Context and disk Cache feed both the internal and external clients.
 */
package com.belrobex.tv.authentication.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import retrofit2.Retrofit;

import com.belrobex.tv.authentication.ZAuthenticatorApi;

import okhttp3.OkHttpClient;

public final class DaggerCommonComponent {

    public static final class Builder {
        private CommonModule commonModule;

        private Builder() {
        }

        /**
         * Public entry used by builder(); the int is ignored and the call only delegates to the
         * private constructor.
         */
        public Builder(int i) {
            this();
        }

        /**
         * Fails with IllegalStateException naming CommonModule when commonModule(...) was never
         * called, since the module is the one required input.
         */
        public CommonComponent build() {
            CommonModule commonModule = this.commonModule;
            if (commonModule != null) {
                return new CommonComponentImpl(commonModule);
            }
            throw new IllegalStateException(CommonModule.class.getCanonicalName() + " must be set");
        }

        /**
         * Calling this again replaces the stored module; only the last one reaches build().
         */
        public Builder commonModule(CommonModule commonModule) {
            // Throws on a null module
            commonModule.getClass();
            this.commonModule = commonModule;
            return this;
        }
    }

    public static final class CommonComponentImpl implements CommonComponent {
        private final CommonComponentImpl commonComponentImpl = this;
        /**
         * Each field is set once in initialize and read by the accessors. Each is a DoubleCheck
         * wrapper, which builds its object on the first get() and returns that same instance
         * afterwards.
         */
        Provider provideCoilOkHttpClientProvider;
        Provider provideContext$arattaitv_releaseProvider;
        Provider provideDiskCacheProvider;
        Provider provideOkHttpClientforExternal$arattaitv_releaseProvider;
        Provider provideOkHttpClientforInternalProvider;
        Provider provideRetrofitClientProvider;
        Provider provideRetrofitExternalClientProvider;
        Provider provideUserAgent$arattaitv_releaseProvider;
        Provider provideZAuthenticatorImplProvider;

        /**
         * Order matters: each factory captures its dependency providers at create time, so those
         * fields must already be set. Creating the internal client before the authenticator
         * provider would capture null and fail on the first get().
         */
        private void initialize(CommonModule module) {
            this.provideZAuthenticatorImplProvider = DoubleCheck.provider(CommonModule_ProvideZAuthenticatorImplFactory.create(module));
            this.provideContext$arattaitv_releaseProvider = DoubleCheck.provider(CommonModule_ProvideContext$arattaitv_releaseFactory.create(module));
            this.provideDiskCacheProvider = DoubleCheck.provider(CommonModule_ProvideDiskCacheFactory.create(module));
            Provider provider = DoubleCheck.provider(CommonModule_ProvideUserAgent$arattaitv_releaseFactory.create(module));
            this.provideUserAgent$arattaitv_releaseProvider = provider;
            // The internal client takes the authenticator, Context, Cache and user agent; the same
            // Context and Cache providers also go to the external client.
            Provider provider2 = DoubleCheck.provider(CommonModule_ProvideOkHttpClientforInternalFactory.create(module, this.provideZAuthenticatorImplProvider, this.provideContext$arattaitv_releaseProvider, this.provideDiskCacheProvider, provider));
            this.provideOkHttpClientforInternalProvider = provider2;
            this.provideRetrofitClientProvider = DoubleCheck.provider(CommonModule_ProvideRetrofitClientFactory.create(module, provider2));
            Provider provider3 = DoubleCheck.provider(CommonModule_ProvideOkHttpClientforExternal$arattaitv_releaseFactory.create(module, this.provideContext$arattaitv_releaseProvider, this.provideDiskCacheProvider, this.provideUserAgent$arattaitv_releaseProvider));
            this.provideOkHttpClientforExternal$arattaitv_releaseProvider = provider3;
            this.provideRetrofitExternalClientProvider = DoubleCheck.provider(CommonModule_ProvideRetrofitExternalClientFactory.create(module, provider3));
            // The Coil client depends only on the user-agent provider.
            this.provideCoilOkHttpClientProvider = DoubleCheck.provider(CommonModule_ProvideCoilOkHttpClientFactory.create(module, this.provideUserAgent$arattaitv_releaseProvider));
        }

        @Override // com.belrobex.tv.authentication.di.CommonComponent
        public OkHttpClient getCoilOkHttpClient() {
            return (OkHttpClient) this.provideCoilOkHttpClientProvider.get();
        }

        @Override // com.belrobex.tv.authentication.di.CommonComponent
        public Retrofit getExternalRetrofit() {
            return (Retrofit) this.provideRetrofitExternalClientProvider.get();
        }

        @Override // com.belrobex.tv.authentication.di.CommonComponent
        public OkHttpClient getInternalOkhttpClient() {
            return (OkHttpClient) this.provideOkHttpClientforInternalProvider.get();
        }

        /**
         * Example: the first call builds, in order, the authenticator, Context, Cache, user agent,
         * internal client and then the Retrofit; a second call returns the cached Retrofit.
         */
        @Override // com.belrobex.tv.authentication.di.CommonComponent
        public Retrofit getInternalRetrofit() {
            return (Retrofit) this.provideRetrofitClientProvider.get();
        }

        @Override // com.belrobex.tv.authentication.di.CommonComponent
        public ZAuthenticatorApi getZAuthenticatorApi() {
            // Returns the same instance the internal client was built with, since both read one
            // DoubleCheck provider.
            return (ZAuthenticatorApi) this.provideZAuthenticatorImplProvider.get();
        }

        /**
         * Only wires providers; no module method runs here.
         */
        public CommonComponentImpl(CommonModule module) {
            initialize(module);
        }
    }

    private DaggerCommonComponent() {
    }

    public static Builder builder() {
        return new Builder(0);
    }
}
