package app.environment

import com.belrobex.tv.BelrobexTvApplication

/**
 * The application context of the meetings SDK: the app, once its onCreate has run
 * (BelrobexTvApplication.appContext), else null, which the SDK's callers report as
 * "Context not found!".
 */
object AppEnvironmentManager {
    val applicationContext: BelrobexTvApplication?
        get() = try {
            BelrobexTvApplication.getAppContext()
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    /** The same context, under the name the SDK's connections read it by. */
    val context: BelrobexTvApplication?
        get() = applicationContext
}
