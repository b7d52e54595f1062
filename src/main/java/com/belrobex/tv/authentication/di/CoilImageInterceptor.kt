/*
 * Strips four custom headers from each request before sending it, then acts on them once the
 * response arrives. If the identifier header was set, a 403 on a request carrying both user and
 * photo ids clears that user's cached image through Coil, and a 200 gets the identifier and photo
 * id copied onto the response headers. Without the identifier, the response comes back untouched.
 */
package com.belrobex.tv.authentication.di

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.util.Coil
import okhttp3.Interceptor
import okhttp3.Response

class CoilImageInterceptor : Interceptor {

    private fun clearUserDpCache(identifier: String) =
        Coil.clearCache(BelrobexTvApplication.appContext, identifier)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Captured before the builder strips them, because the values are read again after the
        // response.
        val originalHeaders = request.headers
        val requestBuilder = request.newBuilder()
            .removeHeader("X-Belrobex-Identifier")
            .removeHeader("X-Photo-Id")
            .removeHeader("X-User-Id")
            .removeHeader("X-Add-Auth")
        val response = chain.proceed(requestBuilder.build())
        val code = response.code
        val identifier = originalHeaders["X-Belrobex-Identifier"] ?: return response

        val userId = originalHeaders["X-User-Id"]
        val photoId = originalHeaders["X-Photo-Id"]
        if (userId != null && photoId != null && code == 403) clearUserDpCache(userId)

        val headers = response.headers.newBuilder().apply {
            if (code == 200) {
                add("X-Belrobex-Identifier", identifier)
                originalHeaders["X-Photo-Id"]?.let { add("X-Photo-Id", it) }
            }
        }.build()
        return response.newBuilder().headers(headers).build()
    }
}
