package com.belrobex.tv.authentication.di;

import app.api.RetrofitClient;

import com.belrobex.tv.authentication.ZAuthenticatorApi;

import app.net.HttpClient;

/**
 * Every accessor returns an instance cached for the component's lifetime, because each binding is
 * wrapped in DoubleCheck.
 */
@CommonScope
public interface CommonComponent {
    HttpClient getCoilOkHttpClient();

    RetrofitClient getExternalRetrofit();

    HttpClient getInternalOkhttpClient();

    RetrofitClient getInternalRetrofit();

    ZAuthenticatorApi getZAuthenticatorApi();
}
