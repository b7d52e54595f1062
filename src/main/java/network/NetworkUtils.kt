package network

import android.content.Context
import android.net.ConnectivityManager
import com.belrobex.tv.BelrobexTvApplication

/**
 * Whether the device has a connected network right now.
 */
object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = BelrobexTvApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
