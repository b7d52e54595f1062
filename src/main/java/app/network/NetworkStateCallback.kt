package app.network

import android.net.ConnectivityManager
import android.net.Network
import app.zennonix.device.DeviceInfoRepository
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The default-network callback of the meetings client's network monitor (DeviceInfoRepository of
 * kind 5): it keeps the monitor's online state, true while a default network is there. [kind] is
 * the merged callback's role; the monitor's, 3, is the only one created.
 */
class NetworkStateCallback(kind: Int, private val monitor: DeviceInfoRepository) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        setOnline(true)
    }

    override fun onLost(network: Network) {
        setOnline(false)
    }

    @Suppress("UNCHECKED_CAST")
    private fun setOnline(online: Boolean) {
        (monitor.second as MutableStateFlow<Boolean>).value = online
    }
}
