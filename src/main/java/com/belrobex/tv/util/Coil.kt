package com.belrobex.tv.util

import android.content.Context
import coil3.ImageLoader
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import com.belrobex.tv.authentication.di.CommonComponentProvider
import okhttp3.OkHttpClient

/**
 * The app's one image loader. Images are fetched with the authorised image client of the common
 * component, and a user's picture is cached under the user id.
 */
object Coil {
    @Volatile
    private var imageLoader: ImageLoader? = null

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = CommonComponentProvider.commonComponent.coilOkHttpClient

    fun httpClient(): OkHttpClient = getOkHttpClient()

    fun imageLoader(context: Context): ImageLoader = imageLoader ?: synchronized(this) {
        imageLoader ?: ImageLoader.Builder(context.applicationContext)
            .components { add(OkHttpNetworkFetcherFactory(callFactory = { getOkHttpClient() })) }
            .build()
            .also { imageLoader = it }
    }

    fun clearCache(context: Context, identifier: String) {
        val loader = imageLoader(context)
        loader.diskCache?.remove(identifier)
        loader.memoryCache?.remove(MemoryCache.Key(identifier))
    }
}
