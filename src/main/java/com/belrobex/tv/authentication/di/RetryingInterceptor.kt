/*
 * Makes up to three attempts when a request fails with UnknownHostException or
 * SocketTimeoutException, sleeping longer before each retry. It reports connectivity to the
 * authenticator's data listener: true after any successful proceed, and false when the final
 * failure is an IOException. CommonComponentProvider.init must have run first, because the
 * component is read on every outcome.
 */
package com.belrobex.tv.authentication.di

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

internal class RetryingInterceptor : Interceptor {

    private val tryCnt = 3
    private val DEFAULT_RETRY_INTERVAL_MS = 2000L

    override fun intercept(chain: Interceptor.Chain): Response {
        return process(chain, 1)
    }

    private fun exceptionRetryCheck(e: Throwable): Boolean {
        return e is UnknownHostException || e is SocketTimeoutException
    }

    private fun process(chain: Interceptor.Chain, tried: Int): Response {
        var response: Response? = null
        try {
            response = chain.request().let(chain::proceed)
            CommonComponentProvider.commonComponent.zAuthenticatorApi.dataListener?.isInternetAvailable(true)
            return response
        } catch (e: Exception) {
            if (tried < tryCnt && exceptionRetryCheck(e)) return delayedAttempt(chain, response, tried)
            // IOException already covers the other listed types, so any IOException that is not
            // retried reports false.
            if (tried == tryCnt && (e is UnknownHostException || e is SocketTimeoutException) || e is SSLHandshakeException || e is ConnectException || e is IOException) CommonComponentProvider.commonComponent.zAuthenticatorApi.dataListener?.isInternetAvailable(false)
            throw e
        }
    }

    private fun delayedAttempt(chain: Interceptor.Chain, response: Response?, tried: Int): Response {
        response?.body?.close()
        // Blocks the calling thread; for example, timeouts on attempts 1 and 2 wait 2000 ms and
        // then 4000 ms, and a third timeout is rethrown, for 6 seconds of waiting in total.
        Thread.sleep(DEFAULT_RETRY_INTERVAL_MS * tried.toLong())
        return process(chain, tried + 1)
    }
}
