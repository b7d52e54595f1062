package com.zoho.cliq.direct_call_core.datasource.remote

import Ga.b_2
import Qa.S_2
import c7.k
import r5.r0_2
import ta.A_2
import ta.G_2
import ta.H_2
import ta.I_2
import ta.P_2
import ta.i_2
import ta.n_2
import ta.s_2
import ua.h_2
import meeting.api.j0_2
import app.net.http.g_2
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * Builds the call API service for baseUrl. The converter, client and retrofit instance are lazy,
 * so each is built once on first use and then reused.
 */
class AVRetrofitBuilder(
    private var baseUrl: String,
    private var userAgent : String,
    private var enableLogs : Boolean = false,
    private var userId : String,
    private val customAuthHeaders: HashMap<String, String>?
) {

    private val baseOkHttpClient: G_2 by lazy {
        G_2()
    }

    private val gsonConverterFactory: Ra.a_2 by lazy {
        Ra.a_2(k())
    }

    /**
     * Built from baseOkHttpClient plus the header interceptor and an event listener. A logging
     * interceptor is added only when enableLogs is true.
     */
    private val okHttpClient: G_2 by lazy {
        G_2(baseOkHttpClient.a().apply {
            a(interceptor)
            f = true
            y = h_2.b(30, TimeUnit.SECONDS)

            if (enableLogs) {
                a(b_2().apply {
                    b = 4
                })
            }

            e = r0_2(7, AVRetrofitEventListener())
        })
    }

    /**
     * Reading okHttpClient here triggers its lazy build. requireNonNull throws with "client ==
     * null" if it yields null.
     */
    private val retrofit: S_2 by lazy {
        j0_2(2).apply {
            D(baseUrl)
            A(gsonConverterFactory)
            b = Objects.requireNonNull(okHttpClient, "client == null")
        }.E()
    }

    /**
     * This is a getter, so every read creates a new interceptor. It is read only inside the lazy
     * okHttpClient block, so in practice one is built.
     */
    private val interceptor: A_2
        get() = A_2 { chain ->
            val request = (chain as g_2).e

            // Every outgoing request gets JSON content and accept headers. Accept-Encoding
            // identity asks the server not to compress the body.
            val finalRequest = I_2(request.a().apply {
                h("Content-Type", "application/json;charset=utf-8")
                h("Accept", "application/json")
                h("Accept-Encoding", "identity")

                // customAuthHeaders may be null, in which case only the fixed headers are sent.
                // These entries are applied after the fixed headers.
                customAuthHeaders?.forEach { entry ->
                    entry.value?.let { h(entry.key, it) }
                }

                // User-Agent is set last, after the custom headers.
                A("User-Agent" , userAgent)
            })

            // The rewritten request, not the original, is passed down the chain.
            val response = chain.b(finalRequest)
            response
        }

    /**
     * This is a getter, so each read asks retrofit for the service again rather than caching it.
     */
    val avCallAPIService : CallAPIService
        get() = retrofit.b(CallAPIService::class.java)

    /**
     * An inner class so it can reach the builder's members. Each hook reads the request and the
     * current time when an event fires.
     */
    inner class AVRetrofitEventListener : s_2() {

        // Starts at construction time and is reset on every callStart.
        private var initalTime = System.currentTimeMillis()

        override fun callStart(call: i_2) {
            initalTime = System.currentTimeMillis()

            val request = (call as xa.i_2).b.a
        }

        override fun requestHeadersStart(call: i_2) {
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun requestHeadersEnd(call: i_2, request: I_2) {
            super.requestHeadersEnd(call, request)
            val url = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()

        }

        override fun requestBodyStart(call: i_2) {
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun requestBodyEnd(call: i_2, byteCount: Long) {
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun responseHeadersStart(call: i_2) {
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun responseHeadersEnd(call: i_2, response: P_2) {
            super.responseHeadersEnd(call, response)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun responseBodyStart(call: i_2) {
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun responseBodyEnd(call: i_2, byteCount: Long) {
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun callEnd(call: i_2) {
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()

        }

        override fun callFailed(call: i_2, ioe: IOException) {
            super.callFailed(call, ioe)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun connectStart(call: i_2, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            super.connectStart(call, inetSocketAddress, proxy)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun dnsEnd(call: i_2, domainName: String, inetAddressList: List<InetAddress>) {
            super.dnsEnd(call, domainName, inetAddressList)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun dnsStart(call: i_2, domainName: String) {
            super.dnsStart(call, domainName)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun requestFailed(call: i_2, ioe: IOException) {
            super.requestFailed(call, ioe)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun responseFailed(call: i_2, ioe: IOException) {
            super.responseFailed(call, ioe)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun connectEnd(call: i_2, inetSocketAddress: InetSocketAddress, proxy: Proxy, route: H_2?) {
            super.connectEnd(call, inetSocketAddress, proxy, route)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun connectionAcquired(call: i_2, connection: n_2) {
            super.connectionAcquired(call, connection)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun connectFailed(call: i_2, inetSocketAddress: InetSocketAddress, proxy: Proxy, route: H_2?, ioe: IOException) {
            super.connectFailed(call, inetSocketAddress, proxy, route, ioe)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun canceled(call: i_2) {
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }

        override fun connectionReleased(call: i_2, connection: n_2) {
            super.connectionReleased(call, connection)
            val request = (call as xa.i_2).b.a
            val time = System.currentTimeMillis()
        }
    }
}
