/*
 * Holds one process-wide CommonComponent created by init; reading it before init throws
 * NullPointerException.
 */
package com.belrobex.tv.authentication.di

import android.content.Context

object CommonComponentProvider {
    private var commonComponentInstance: CommonComponent? = null

    /**
     * Renames the Java getter so it does not clash with the getCommonComponent function below,
     * which would have the same JVM signature.
     */
    @get:JvmName("commonComponent")
    val commonComponent: CommonComponent get() = commonComponentInstance ?: throw NullPointerException("Init not called.")

    fun getCommonComponent(): CommonComponent = commonComponent

    /**
     * Builds the common component once; later calls keep the existing instance.
     */
    fun init(context: Context, isLocalEnv: Boolean, baseUrl:String, isDebugMode:Boolean, appUserAgent:String) {
        if (commonComponentInstance == null) commonComponentInstance = DaggerCommonComponent.builder().commonModule(
            CommonModule(context = context , isLocal = isLocalEnv, isDebugMode = isDebugMode, baseUrl = baseUrl, appUserAgent = appUserAgent)
        )
            .build()
    }

}
