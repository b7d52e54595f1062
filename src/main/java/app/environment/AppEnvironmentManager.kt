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

    /** The same context under the name the capture code reads. */
    val appContext: BelrobexTvApplication?
        get() = applicationContext
}
