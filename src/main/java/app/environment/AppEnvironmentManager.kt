package app.environment

import com.belrobex.tv.BelrobexTvApplication

/**
 * The application context of the meetings SDK: the one the app sets before initializing the
 * meetings client, else the app once its onCreate has run (BelrobexTvApplication.appContext),
 * else null, which the SDK's callers report as "Context not found!".
 */
object AppEnvironmentManager {
    var applicationContext: BelrobexTvApplication? = null
        get() = field ?: try {
            BelrobexTvApplication.getAppContext()
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    /** The same context, under the name the SDK's connections read it by. */
    val context: BelrobexTvApplication?
        get() = applicationContext

    /** The same context under the name the capture code reads. */
    val appContext: BelrobexTvApplication?
        get() = applicationContext
}
