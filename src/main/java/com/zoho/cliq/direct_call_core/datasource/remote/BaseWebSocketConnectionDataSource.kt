package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.WebSocketConnectionStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import wmscredentials.PexCredential
import java.util.Hashtable

interface BaseWebSocketConnectionDataSource {
    fun isWebSocketConnected(): Boolean
    fun getWMSMessages(): SharedFlow<WMSCallbacks>
    fun setWmsConnectionCallback(callback: WMSConnectionCallback)
    /**
     * headerMap may be left null, but pex has no default and must always be passed.
     */
    fun connect(headerMap: (() -> Hashtable<String, String>?)? = null, pex: PexCredential)
    fun disconnect()
    fun initialize(userId: String, domain: String, subDomain: String)
    fun observeConnectionStates(): Flow<WebSocketConnectionStates>

}
