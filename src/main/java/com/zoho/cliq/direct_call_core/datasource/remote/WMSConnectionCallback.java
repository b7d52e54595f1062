package com.zoho.cliq.direct_call_core.datasource.remote;

/**
 * Callback interface for WMS connection lifecycle events.
 */
public interface WMSConnectionCallback {
    /**
     * Called when WMS connection is opened and ready for communication.
     */
    void onOpen();
    
    /**
     * Called before attempting to connect to WMS.
     */
    void onBeforeConnect();
    
    /**
     * Called when WMS connection is established.
     */
    void onConnect();
    
    /**
     * Called when WMS connection is disconnected.
     */
    void onDisConnect();
    
    /**
     * Called when WMS network becomes available.
     */
    void onNetworkUp();
    
    /**
     * Called when WMS reconnection is attempted.
     */
    void onReconnect();
}
