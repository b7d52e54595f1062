/*
 * Fetches recording details, verifies recordings and loads recording viewer data over HTTP with
 * Retrofit, and wraps every outcome in a TvResult. The detail and verify calls share one Retrofit
 * instance based on Constants.BELROBEX_URL. The viewer call builds its own Retrofit for a
 * caller-supplied host and uses a lazily built OkHttpClient that carries
 * RecordingsRequestInterceptor. Each public suspend method switches to Dispatchers.IO and turns a
 * non-2xx response into an error holding the error body text. Each one also catches any Throwable,
 * so callers receive a TvResult instead of an exception.
 */
package com.belrobex.tv.recordingplayer.data.datasources.remote

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.RecordingsDetailResponse
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.RecordingsUrlData
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.WssDetails
import com.belrobex.tv.recordingplayer.data.datasources.remote.services.RecordedPlayerApiService
import com.belrobex.tv.util.Constants
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.http.RealInterceptorChain
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RecordedMeetingsDataSource {

    /**
     * Keeps the common component's internal Retrofit configuration but swaps in the app base URL,
     * and is built once for each data source instance.
     */
    private val retrofitBuilder: Retrofit = CommonComponentProvider.getCommonComponent().internalRetrofit
        .newBuilder()
        .baseUrl(Constants.BELROBEX_URL)
        .build()

    /**
     * Serves only as the template for okHttpClient and is created on first access.
     */
    private val baseOkHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * Built from baseOkHttpClient.newBuilder(), so it shares that client's connection pool and
     * dispatcher, and only recordingViewer uses it.
     */
    private val okHttpClient by lazy {
        val okHttpBuilder = baseOkHttpClient.newBuilder()

        val interceptor: Interceptor = getInterceptor()
        okHttpBuilder.addInterceptor(interceptor)

        okHttpBuilder.build()
    }

    private fun getInterceptor(): Interceptor {
        return RecordingsRequestInterceptor()
    }

    companion object {
        // Adds the JSON and user agent headers to every recording request.
        @JvmStatic
        fun intercept(chain: RealInterceptorChain): okhttp3.Response {
            val request = chain.request()

            val newBuilder = request.newBuilder()

            newBuilder.header("Content-Type", "application/json;charset=utf-8")
            newBuilder.header("Accept", "application/json")
            newBuilder.header("Accept-Encoding", "identity")
            newBuilder.addHeader(
                "User-Agent",
                Constants.getAppUserAgent(BelrobexTvApplication.appContext)
            )

            return chain.proceed(newBuilder.build())
        }
    }

    /**
     * Returns a new service proxy from the shared retrofitBuilder on each call.
     */
    internal fun getRecordedMeetingAPIService(): RecordedPlayerApiService {
        return retrofitBuilder.create(RecordedPlayerApiService::class.java)
    }

    /**
     * A successful response whose body is null still yields success(null), and a failed response
     * without an error body yields an error with an empty message.
     */
    private suspend fun <ResultType> makeApiCall(apiCall: suspend () -> Response<ResultType>): TvResult<ResultType?> {
        try {
            return withContext(Dispatchers.IO) {
                val response = apiCall()

                if (response.isSuccessful) {
                    return@withContext TvResult.success(response.body())
                } else {
                    return@withContext TvResult.error(response.errorBody()?.string() ?: "", null)
                }
            }
        } catch (throwable: Throwable) {
            return TvResult.error(throwable.message ?: "", null)
        }
    }

    /**
     * A 2xx response with no body becomes success(null), so callers must handle a null detail.
     */
    suspend fun getRecordingDetail(callId: String): TvResult<RecordingsDetailResponse?> {
        return try {
            withContext(Dispatchers.IO) {
                val apiService = getRecordedMeetingAPIService()
                val response = apiService.getRecordingsDetails(callId)
                if (response.isSuccessful) {
                    TvResult.success(response.body())
                } else {
                    TvResult.error(response.errorBody()?.string() ?: "", null)
                }
            }
        } catch (throwable: Throwable) {
            TvResult.error(throwable.message ?: "", null)
        }
    }

    suspend fun recordingViewer(
        url: String,
        confKey: String,
        vodKey: String,
        pbToken: String
    ): TvResult<RecordingsUrlData> {
        // Lenient Gson accepts loosely formatted JSON. It is registered after the scalars
        // converter, so a String return type is read as raw text and Gson handles other types.
        val gson = GsonBuilder().setLenient().create()
        var baseUrl = url
        if (!baseUrl.startsWith("https://") && !baseUrl.startsWith("http://")) {
            baseUrl = "https://$baseUrl"
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = "$baseUrl/"
        }
        // The recording host differs from the app's base URL, so it gets its own Retrofit instance.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
        val apiService = retrofit.create(
            RecordedPlayerApiService::class.java
        )
        return try {
            withContext(Dispatchers.IO) {
                val response = apiService.recordingViewer(
                    "https://meetings.example", confKey, vodKey, pbToken
                )
                val body = response.body()
                if (response.isSuccessful) {
                    return@withContext if (body != null) {
                        // Success needs both a non-null body and the x-stateless_auth header from
                        // the raw response, and a missing header is reported separately from a
                        // missing body.
                        val header = response.raw()
                            .header("x-stateless_auth")
                        if (header != null) {
                            TvResult.success(
                                RecordingsUrlData(
                                    body,
                                    header
                                )
                            )
                        } else {
                            TvResult.error(
                                "Response header is empty",
                                null
                            )
                        }
                    } else {
                        TvResult.error(
                            "Response is empty",
                            null
                        )
                    }
                }
                // Reached only for non-2xx responses, because the successful branch returns early.
                return@withContext TvResult.error(response.errorBody()?.string() ?: "", null)
            }
        } catch (throwable: Throwable) {
            // Unlike the other methods, the error message here carries the full stack trace
            // instead of just the exception message.
            TvResult.error(throwable.stackTraceToString(), null)
        }
    }

    suspend fun verifyRecording(callId: String, rtcpRecordingId: String): TvResult<WssDetails?> =
        try {
            withContext(Dispatchers.IO) {
                val apiService = getRecordedMeetingAPIService()
                // The base URL is passed as an argument as well as being the Retrofit base URL.
                val response = apiService.verifyRecording(Constants.BELROBEX_URL, callId, rtcpRecordingId)
                if (response.isSuccessful) {
                    TvResult.success(response.body())
                } else {
                    TvResult.error(response.errorBody()?.string() ?: "", null)
                }
            }
        } catch (throwable: Throwable) {
            TvResult.error(throwable.message ?: "", null)
        }
}
