/*
 * Builds a Retrofit client for the call API on top of an OkHttp client created lazily on first
 * use. Each request passes through an interceptor that sets JSON headers, identity encoding, any
 * custom auth headers and the user agent, then through an optional body-level logging interceptor;
 * connects time out after 30 seconds and connection failures are retried. Reading avCallAPIService
 * triggers the lazy chain (Retrofit, then OkHttp) and returns a fresh CallAPIService proxy each
 * time. An inner event listener hooks OkHttp's call lifecycle callbacks, reading the request URL
 * and current time at each stage.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Objects
import java.util.concurrent.TimeUnit

class AVRetrofitBuilder(
    private var baseUrl: String,
    private var userAgent : String,
    private var enableLogs : Boolean = false,
    private var userId : String,
    private val customAuthHeaders: HashMap<String, String>?
) {

    /**
     * newBuilder clients derived from this one share its connection pool and dispatcher.
     */
    private val baseOkHttpClient: OkHttpClient by lazy {
        OkHttpClient()
    }

    private val gsonConverterFactory: GsonConverterFactory by lazy {
        GsonConverterFactory.create(Gson())
    }

    private val okHttpClient: OkHttpClient by lazy {
        baseOkHttpClient.newBuilder().apply {
            addInterceptor(interceptor)
            retryOnConnectionFailure(true)
            connectTimeout(30, TimeUnit.SECONDS)

            // Added after the header interceptor, so the logged request already carries the
            // headers set there.
            if (enableLogs) {
                addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
            }

            eventListener(AVRetrofitEventListener())
        }.build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder().apply {
            // Retrofit requires a base URL whose path ends in "/"; otherwise it throws when this
            // lazy value is first built.
            baseUrl(baseUrl)
            addConverterFactory(gsonConverterFactory)
            client(Objects.requireNonNull(okHttpClient, "client == null"))
        }.build()
    }

    /**
     * A getter, so each read builds a new Interceptor; it is read once inside okHttpClient's lazy
     * block, giving one per client.
     */
    private val interceptor: Interceptor
        get() = Interceptor { chain ->
            val request = chain.request()

            val finalRequest = request.newBuilder().apply {
                // header() replaces any existing value with the same name, so a custom header
                // below can override these, and the User-Agent set last overrides any custom
                // User-Agent entry.
                header("Content-Type", "application/json;charset=utf-8")
                header("Accept", "application/json")
                // Because the request sets Accept-Encoding itself, OkHttp does not add gzip or
                // transparently decompress responses.
                header("Accept-Encoding", "identity")

                // With a null map the safe call skips the loop and only the fixed headers are
                // sent.
                customAuthHeaders?.forEach { entry ->
                    entry.value?.let { header(entry.key, it) }
                }

                header("User-Agent" , userAgent)
            }.build()

            // The response is passed back unchanged.
            val response = chain.proceed(finalRequest)
            response
        }

    internal val avCallAPIService : CallAPIService
        get() = retrofit.create(CallAPIService::class.java)

    /**
     * One listener instance serves every call made by this client, so initalTime is shared and
     * each callStart overwrites it.
     */
    inner class AVRetrofitEventListener : EventListener() {

        private var initalTime = System.currentTimeMillis()

        override fun callStart(call: Call) {
            initalTime = System.currentTimeMillis()

            val request = call.request().url
        }

        override fun requestHeadersStart(call: Call) {
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun requestHeadersEnd(call: Call, request: Request) {
            super.requestHeadersEnd(call, request)
            val url = call.request().url
            val time = System.currentTimeMillis()

        }

        override fun requestBodyStart(call: Call) {
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun requestBodyEnd(call: Call, byteCount: Long) {
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun responseHeadersStart(call: Call) {
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun responseHeadersEnd(call: Call, response: Response) {
            super.responseHeadersEnd(call, response)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun responseBodyStart(call: Call) {
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun callEnd(call: Call) {
            val request = call.request().url
            val time = System.currentTimeMillis()

        }

        // OkHttp reports the end of a call through either callEnd or callFailed.
        override fun callFailed(call: Call, ioe: IOException) {
            super.callFailed(call, ioe)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        // Connect and DNS events fire only when a new connection is opened; a pooled connection
        // goes straight to connectionAcquired.
        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            super.connectStart(call, inetSocketAddress, proxy)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            super.dnsEnd(call, domainName, inetAddressList)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun dnsStart(call: Call, domainName: String) {
            super.dnsStart(call, domainName)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun requestFailed(call: Call, ioe: IOException) {
            super.requestFailed(call, ioe)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun responseFailed(call: Call, ioe: IOException) {
            super.responseFailed(call, ioe)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, route: Protocol?) {
            super.connectEnd(call, inetSocketAddress, proxy, route)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            super.connectionAcquired(call, connection)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, route: Protocol?, ioe: IOException) {
            super.connectFailed(call, inetSocketAddress, proxy, route, ioe)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        // Fires when the call is cancelled, which can also lead to callFailed for the same call.
        override fun canceled(call: Call) {
            val request = call.request().url
            val time = System.currentTimeMillis()
        }

        // Pairs with connectionAcquired once the call no longer holds the connection.
        override fun connectionReleased(call: Call, connection: Connection) {
            super.connectionReleased(call, connection)
            val request = call.request().url
            val time = System.currentTimeMillis()
        }
    }
}
