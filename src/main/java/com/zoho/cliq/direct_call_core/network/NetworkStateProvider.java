package com.zoho.cliq.direct_call_core.network;

import kotlinx.coroutines.flow.Flow;

/**
 * Provides a unified way to query and observe network connectivity.
 * <p>
 * Implementations expose network type information and emit events through the
 * {@link Flow Flow<>} returned by {@link #observeNetworkStatus()}.
 */
public interface NetworkStateProvider {

    /**
     * Codes returned by getCurrentNetworkStatus. 0 means no network, and each transport has a
     * separate connected-but-no-internet code, for example Wi-Fi is 1 and Wi-Fi without internet
     * is 3.
     */
    int TYPE_NOT_CONNECTED = 0;

    int TYPE_WIFI = 1;

    int TYPE_MOBILE = 2;

    int TYPE_WIFI_NO_INTERNET = 3;

    int TYPE_MOBILE_NO_INTERNET = 4;

    int TYPE_ETHERNET = 5;

    int TYPE_ETHERNET_NO_INTERNET = 6;

    Companion COMPANION = Companion.$$INSTANCE;

    /**
     * Returns {@code true} when any active network is connected.
     */
    boolean isNetworkAvailable();

    /**
     * Returns {@code true} when the active network is mobile broadband.
     */
    boolean isMobileConnected();

    /**
     * Returns {@code true} when the active network is Wi-Fi.
     */
    boolean isWiFiConnected();

    /**
     * Returns the current network status using the constants declared in this interface.
     */
    int getCurrentNetworkStatus();

    /**
     * Rechecks the current network state.
     */
    void recheckNetworkState();

    /**
     * Exposes network status changes using the {@link Flow Flow<>} abstraction.
     */
    Flow<Integer> observeNetworkStatus();

    /**
     * Holds the network type constants for Kotlin callers.
     */
    final class Companion {
        /**
         * Duplicates the interface constants; change both copies together, or Kotlin and Java
         * callers will read different codes for the same state.
         */
        public static final int TYPE_ETHERNET = 5;
        public static final int TYPE_ETHERNET_NO_INTERNET = 6;
        public static final int TYPE_MOBILE = 2;
        public static final int TYPE_MOBILE_NO_INTERNET = 4;
        public static final int TYPE_NOT_CONNECTED = 0;
        public static final int TYPE_WIFI = 1;
        public static final int TYPE_WIFI_NO_INTERNET = 3;
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
