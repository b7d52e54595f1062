package app.stats

import android.util.Log

/**
 * Helpers of the analytics SDK.
 */
object ZennonixHelper {
    /**
     * The SDK's debug-log call sites keep only this call (their messages were stripped from the
     * build): it tells whether debug logging is on for the SDK's log tag.
     */
    @JvmStatic
    fun loadArchiveStatus(): Boolean = Log.isLoggable("Zennonix", Log.DEBUG)
}
