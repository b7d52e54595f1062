package com.belrobex.tv.util

import android.app.Application
import anr.CrashHandler
import app.core.Init

/**
 * Joins the analytics and crash-report SDK to the app: Builder(app).build() starts the SDK with
 * the application context and installs its crash hook in front of the current default handler.
 */
class ZennonixClass private constructor(internal val crashHandler: CrashHandler) {

    class Builder(private val app: Application) {
        fun build(): ZennonixClass {
            Init.init(app)
            return ZennonixClass(CrashHandler(Thread.getDefaultUncaughtExceptionHandler()))
        }
    }
}
