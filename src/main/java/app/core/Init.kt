package app.core

import android.content.Context
import app.stats.DatabaseHolder

/**
 * Holds the application context that the analytics SDK was started with
 * (com.belrobex.tv.util.ZennonixClass.Builder(app).build()).
 */
object Init {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context? = context

    /** Fails when the SDK was not started, as its settings come with the start. */
    @JvmStatic
    fun ensureInitialized() {
        checkNotNull(context) { "The analytics SDK is not started: call ZennonixClass.Builder(app).build() first" }
    }

    /** The store of the SDK's queued events: its database. */
    @JvmStatic
    fun eventStore(): DatabaseHolder {
        ensureInitialized()
        return DatabaseHolder.getInstance(context!!)
    }
}
