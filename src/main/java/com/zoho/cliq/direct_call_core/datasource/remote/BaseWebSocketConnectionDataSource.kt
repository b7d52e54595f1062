package com.zoho.cliq.direct_call_core.datasource.remote

import stats.ClearStatsLambda
import callbacks.Invocable
import wms.WmsMessages

interface BaseWebSocketConnectionDataSource {
    fun isWebSocketConnected(): Boolean
    fun getWMSMessages(): WmsMessages
    fun setWmsConnectionCallback(callback: WMSConnectionCallback)
    /**
     * captcha may be left null, but clearFileTypeStats has no default and must always be passed.
     */
    fun connect(captcha: Invocable? = null, clearFileTypeStats: ClearStatsLambda)
    fun disconnect()
    fun initialize(userId: String, authtoken: String, sessionId: String)

}
