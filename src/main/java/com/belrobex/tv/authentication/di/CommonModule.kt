/*
 * Dagger module that supplies the shared networking graph: context, user agent, an image disk
 * cache, OkHttp clients and Retrofit instances on the constructor's base URL. The constructor
 * creates one TvAuthenticatorImpl, used both as the ZAuthenticatorApi binding and directly by the
 * image client. The client that takes only a user agent sets User-Agent and uses timeouts from
 * defaultTimeout; the one that takes an authenticator also sends an OAuth Authorization header.
 * Both share the disk cache and RetryingInterceptor, while the image client has no cache and runs
 * CoilImageInterceptor.
 */
package com.belrobex.tv.authentication.di

import android.content.Context
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.data.TvAuthenticatorImpl
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import com.belrobex.tv.authentication.di.AndroidCompat.defaultTimeout

@Module
class CommonModule {

    private val context: Context
    private val isLocal: Boolean
    private val mBaseUrl: String
    private val isDebugMode: Boolean
    private val appUserAgent : String
    val zAuthenticatorApi: TvAuthenticatorImpl

    constructor(context: Context, isLocal: Boolean, isDebugMode:Boolean, baseUrl:String, appUserAgent: String) {
        this.context = context
        this.isLocal = isLocal
        this.isDebugMode = isDebugMode
        mBaseUrl = baseUrl
        this.appUserAgent = appUserAgent
        zAuthenticatorApi = TvAuthenticatorImpl(context)
    }

    // True when every character is printable ASCII or a tab.
    private fun containsNonAsciiChars(userAgent: String): Boolean {
        for (char in userAgent) if (char.code <= 0x1F && char != '\t' || char.code >= 0x7F) return false
        return true
    }

    @CommonScope
    @Provides
    @JvmName("provideUserAgent\$arattaitv_release")
    internal fun provideUserAgent(): String = try{
        appUserAgent
    }catch (e:Exception){
        "SampleMessenger"
    }

    @CommonScope
    @Provides
    @JvmName("provideContext\$arattaitv_release")
    internal fun provideContext(): Context = context

    @CommonScope
    @Provides
    fun provideDiskCache() = Cache(File(context.filesDir, "images"), 10L * 1024 * 1024)

    @CommonScope
    @Provides
    @JvmName("provideOkHttpClientforExternal\$arattaitv_release")
    internal fun provideOkHttpClientforExternal(
        context: Context, cache: Cache, userAgent: String
    ): OkHttpClient = OkHttpClient.Builder()
        .cache(cache)
        .addInterceptor { chain ->
            val requestBuilder: Request.Builder = chain.request().newBuilder()
            // header() replaces any existing User-Agent rather than adding a second one.
            requestBuilder.header("User-Agent", userAgent)
            chain.proceed(requestBuilder.build())
        }
        .writeTimeout(defaultTimeout())
        .readTimeout(defaultTimeout())
        .retryOnConnectionFailure(true)
        .addInterceptor(RetryingInterceptor())
        .build()

    @CommonScope
    @Provides
    fun provideZAuthenticatorImpl(): ZAuthenticatorApi = zAuthenticatorApi

    @CommonScope
    @Provides
    fun provideOkHttpClientforInternal(
        zAuthenticatorApi: ZAuthenticatorApi, context: Context, cache: Cache, userAgent: String
    ): OkHttpClient = OkHttpClient.Builder()
        .cache(cache)
        .addInterceptor { chain ->
            val requestBuilder: Request.Builder = chain.request().newBuilder()
            // The token is fetched on every request, so a refreshed token is used without
            // rebuilding the client.
            requestBuilder.header("Authorization", "Zoho-oauthtoken " + zAuthenticatorApi.getIAMToken())
            requestBuilder.header("User-Agent", userAgent)
            chain.proceed(requestBuilder.build())
        }
        .retryOnConnectionFailure(true)
        .addInterceptor(RetryingInterceptor())
        .build()

    @CommonScope
    @Provides
    fun provideCoilOkHttpClient(userAgent: String): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            val requestBuilder: Request.Builder = request.newBuilder()
            requestBuilder.header("Authorization", "Zoho-oauthtoken " + zAuthenticatorApi.getIAMToken())
            requestBuilder.header("User-Agent", userAgent)
            chain.proceed(requestBuilder.build())
        }.addInterceptor(CoilImageInterceptor()).followRedirects(false).build()


    @CommonScope
    @Provides
    fun provideRetrofitClient(okhttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(mBaseUrl)
            .addConverterFactory(
                GsonConverterFactory
                    .create(Gson())
            )
            .client(
                okhttpClient
            )
            .build()

    @CommonScope
    @Provides
    fun provideRetrofitExternalClient(okhttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(mBaseUrl)
            .addConverterFactory(
                GsonConverterFactory
                    .create(Gson())
            )
            .client(
                okhttpClient
            )
            .build()

}
