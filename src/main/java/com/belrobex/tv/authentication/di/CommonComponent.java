/*
 * Accessors for the two OkHttp clients, the two Retrofit instances and the authenticator built by
 * the @CommonScope graph.
 */
package com.belrobex.tv.authentication.di;

import retrofit2.Retrofit;

import com.belrobex.tv.authentication.ZAuthenticatorApi;

import okhttp3.OkHttpClient;

@CommonScope
public interface CommonComponent {
    OkHttpClient getCoilOkHttpClient();

    Retrofit getExternalRetrofit();

    OkHttpClient getInternalOkhttpClient();

    Retrofit getInternalRetrofit();

    ZAuthenticatorApi getZAuthenticatorApi();
}
