package app.stats

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import android.util.Log
import app.core.Init
import app.zennonix.device.DeviceTrackingStatus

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

    /** Whether the stored tracking level lets the SDK report errors (a crash-tracking level). */
    @JvmStatic
    fun isErrorTrackingEnabled(): Boolean {
        val context = Init.getContext() ?: return false
        return DeviceTrackingStatus(context, ZennonixUtils.preferences(context), DatabaseHolder.getInstance(context))
            .isTrackingEnabled()
    }

    /** The screen orientation (android.content.res.Configuration.ORIENTATION_*), -1 when unknown. */
    @JvmStatic
    fun getScreenOrientation(): Int = Init.getContext()?.resources?.configuration?.orientation ?: -1

    /** The mobile data network type (android.telephony.TelephonyManager.NETWORK_TYPE_*), "" when unknown. */
    @JvmStatic
    fun getEdge(): String = runCatching {
        Init.getContext()?.getSystemService(TelephonyManager::class.java)?.dataNetworkType?.toString()
    }.getOrNull() ?: ""

    /** The network in use: 0 none, 1 Wi-Fi, 2 mobile, 3 other; -1 when unknown. */
    @JvmStatic
    fun getNetworkStatus(): Int {
        val manager = Init.getContext()?.getSystemService(ConnectivityManager::class.java) ?: return -1
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return 0
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
            else -> 3
        }
    }
}
