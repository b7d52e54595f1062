package com.zoho.cliq.direct_call_core.util;

/**
 * Listener for network state changes.
 * Called when network connectivity changes.
 */
public interface NetworkListener {
    /**
     * Called when network status changes.
     * @param networkStatus current network status (TYPE_MOBILE, TYPE_WIFI, TYPE_NOT_CONNECTED, etc.)
     */
    void onNetworkChange(int networkStatus);
}
