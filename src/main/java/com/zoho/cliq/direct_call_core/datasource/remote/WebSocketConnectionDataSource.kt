/*
 * Manages one control-channel socket in the shared WebSocketManager, keyed by "av_" plus the id
 * given to initialize, and exposes its state as flows. initialize stores the ids and closes any
 * socket already open under that key. connect then installs a connection listener and a message
 * handler on the manager's connection for that key, and only after that opens it. Listener events
 * update the session and connected flows and are passed to the registered WMSConnectionCallback.
 * Hashtable messages become JSONObjects emitted on a shared flow from coroutines on a small thread
 * pool. initialize must run before connect or disconnect, because they read its lateinit fields.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

import com.zoho.cliq.direct_call_core.WebSocketConnectionStates

import wmscredentials.PexCredential
import wmscredentials.RtcpToken

import java.util.HashMap
import java.util.Hashtable
import java.util.concurrent.Executors

import kotlin.math.min

import wmshandlers.ClearStatsLambda
import wmshandlers.NetworkListener2

import org.json.JSONObject

import app.util2.TransportType

import wmsconfig.ConnectionConfig

import wmsmanager.WebSocketManager

internal class WebSocketConnectionDataSource : BaseWebSocketConnectionDataSource {


    /**
     * Set only by initialize while not disposed; reading any of these three earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wmsId: String
    private lateinit var domain: String
    private lateinit var subDomain: String
    /**
     * Public and written from outside; here it only blocks initialize and drops onMessage
     * emissions.
     */
    var isDisposed = false

    /**
     * Pool size is min(cores, 4), so 8 cores give 4 threads and 2 cores give 2; the lazy value is
     * forced at construction, because coroutineScope below reads it.
     */
    private val wmsCoroutineDispatcher by lazy {
        val numOfThreads = min(Runtime.getRuntime().availableProcessors(), 4)
        val executorService = Executors.newScheduledThreadPool(numOfThreads)
        executorService.asCoroutineDispatcher()
    }
    /**
     * Holds the pexSession from the last onConnect, or "" before any connect, after disconnect, or
     * when pexSession is null.
     */
    private val _sessionId = MutableStateFlow("")
    val sessionId = _sessionId.asStateFlow()
    private val _isWebSocketConnected = MutableStateFlow(false)
    val isWebSocketConnected = _isWebSocketConnected.asStateFlow()
    private var wmsConnectionCallback : WMSConnectionCallback? = null
    /**
     * Default MutableSharedFlow has no replay or buffer, so emit suspends until every subscriber
     * takes the value, and values emitted with no subscriber are lost.
     */
    private val _wmsMessageCallbacks = MutableSharedFlow<WMSCallbacks>()

    /**
     * Gives Java callers the getter name getWmsMessageCallbacks.
     */
    @get:JvmName("getWmsMessageCallbacks")
    val wmsMessageCallbacks = _wmsMessageCallbacks.asSharedFlow()

    private val coroutineScope = CoroutineScope(wmsCoroutineDispatcher)

    /**
     * Does nothing once disposed; otherwise it clears the connected flag, stores the ids, and
     * closes any socket already registered under the derived key (wmsId "123" gives "av_123"), so
     * the next connect starts fresh; errors from that lookup or close are swallowed.
     */
    override fun initialize(wmsId: String, domain: String, subDomain: String) {
        if(isDisposed.not()){
            _isWebSocketConnected.value = false
            this.wmsId = wmsId
            this.domain = domain
            this.subDomain = subDomain
            try {
                val isWebSocketAlreadyConnectedForThisWmsId = WebSocketManager.contains(getAVWebSocketUserId(wmsId))
                if(isWebSocketAlreadyConnectedForThisWmsId)
                    WebSocketManager.close(getAVWebSocketUserId(this.wmsId))
            }
            catch (e:Exception){
                e.message
            }

        }
    }


    /**
     * Handlers are installed before WebSocketManager.connect so the first connection events are
     * caught; headerMap is invoked here once for the credentials table and again by the listener
     * on each header request, and a null headerMap gives an empty table.
     */
    override fun connect(headerMap: (() -> Hashtable<String, String>?)?, pexCredential: PexCredential) {
        setConnectionHandler(headerMap)
        registerWMSMessageCallbacks()
        val credentialsTable = Hashtable<Any?,Any?>()
        val avWmsId = getAVWebSocketUserId(wmsId)
        val config = getWMSConfig()
        headerMap?.invoke()?.let { headers ->
            headers.keys.forEach{ key ->
                credentialsTable.put(key,headers[key])
            }
        }
        WebSocketManager.connect(avWmsId, pexCredential, TransportType.CONTROL, config, credentialsTable)
    }


    /**
     * A new config is built on every connect; the three flags OR to 74.
     */
    private fun getWMSConfig(): ConnectionConfig {
        val connectionConfig = ConnectionConfig()
        // Bit flags of the requested connection features
        val flags = 2L or 8L or 0x40L
        connectionConfig.flags = flags
        return connectionConfig
    }


    /**
     * Closes and then removes the manager entry, and clears the session and connected flag at once
     * instead of waiting for onDisconnect.
     */
    override fun disconnect() {
        WebSocketManager.close(getAVWebSocketUserId(wmsId))
        WebSocketManager.remove(getAVWebSocketUserId(wmsId))
        _sessionId.value = ""
        _isWebSocketConnected.value = false

    }


    private fun setConnectionHandler(headerMap: (() -> Hashtable<String, String>?)?){
        // Fails early when initialize() has not been called yet
        getAVWebSocketUserId(wmsId)
        // Copied into locals so the listener keeps returning the domain values in effect when
        // connect ran, even if initialize is called again later.
        val domainString = domain
        val subDomainString = subDomain

        val listener = object :NetworkListener2(){
            override fun getSubDomain(): String {
               return subDomainString
            }

            override fun getDomain(): String {
                return domainString
            }

            // Headers are rebuilt from headerMap on every request; each key must map to a non-null
            // value, or the !! throws.
            override fun getRequestConnectionHeaders(): HashMap<String, String> {
                val connectionHeaders = HashMap<String,String>()
                headerMap?.invoke()?.let { headers ->
                    headers.size
                    headers.keys.forEach { key ->
                        val value = headers[key]
                        connectionHeaders[key] = value!!
                    }
                }
                connectionHeaders.size
                return connectionHeaders
            }

            override fun onBeforeconnect() {
               wmsConnectionCallback?.onBeforeConnect()
            }

            override fun onOpen() {
                wmsConnectionCallback?.onOpen()

            }

            // The flow values are set before the callback runs, so an observer reading them from
            // onConnect already sees the new session and the connected state.
            override fun onConnect(
                serviceName: String?,
                data: String?,
                session: String?,
                pexSession: String?,
                group: String?,
                context: Hashtable<*, *>?
            ) {
                val avWebSocketSession = pexSession?:""
                 _sessionId.value = avWebSocketSession
                _isWebSocketConnected.value = true
                wmsConnectionCallback?.onConnect()
                context.toString()
            }

            // isWebSocketConnected is set back to false here, as it is by disconnect() and
            // initialize().
            override fun onDisconnect(peerclose: Boolean) {
                _isWebSocketConnected.value = false
                wmsConnectionCallback?.onDisConnect()
            }

            // Network-up and reconnect also count as connected, like onConnect.
            override fun onNetworkUp(context: Hashtable<*, *>?) {
                _isWebSocketConnected.value = true
                wmsConnectionCallback?.onNetworkUp()
            }

            override fun onReconnect(context: Hashtable<*, *>?) {
                _isWebSocketConnected.value = true
                wmsConnectionCallback?.onReconnect()
            }

        }

        // Replaces whatever connection handler the manager's connection for this key had before.
        val avWmsId = getAVWebSocketUserId(wmsId)
        avWmsId?.let {
            WebSocketManager.getConnection(it).connectionHandler = listener
        }
        if(avWmsId==null) WebSocketManager.connections

    }

    private fun registerWMSMessageCallbacks(){
        // Fails early when initialize() has not been called yet
        getAVWebSocketUserId(wmsId)
        val wmsMessageCallbacks = object : ClearStatsLambda() {

            // String messages are ignored. Any other message is cast to Hashtable, outside the
            // try, so a different type throws there. A null message is still emitted, with a null
            // wmsMessage.
            override fun onMessage(messageId: Int?, message: Any?) {
                if (message !is String) {
                    message.toString()
                    val messageObj = message as Hashtable<*, *>?
                    val jsonObj = messageObj?.let {data-> JSONObject(data) }
                    try {
                        coroutineScope.launch(wmsCoroutineDispatcher) {
                            // Checked when the coroutine runs, not when the message arrives, so
                            // messages still pending when disposal is set are dropped.
                            if (!isDisposed) {
                                _wmsMessageCallbacks.emit(
                                    WMSCallbacks(
                                        operation = WMSOperations.ON_MESSAGE,
                                        wmsMessage = jsonObj,
                                        mType = messageId
                                    )
                                )
                            }
                        }
                    }
                    catch (e:Exception){
                        e.message
                    }
                    return
                }
                message.toString()

            }

            override fun onZohoMessage(
                operationType: TransportType?,
                data: Any?,
                jid: String?,
                controlId: String?,
                node: String?,
                type: String?,
                context: Any?,
                filterId: String?,
                source: String?,
                fileName: String?,
                children: String?,
                fullContext: String?
            ) {
                data.toString()
                super.onZohoMessage(operationType, data, jid, controlId, node,type,context,filterId,source,fileName,children,fullContext)
            }

            override fun onCrossProductMessage(transportType: TransportType?, message: Any?) {
                super.onCrossProductMessage(transportType, message)
            }

            // A safe cast is used here, so non-Hashtable messages are skipped quietly; unlike
            // onMessage, there is no isDisposed check and no mType.
            override fun onCustomMessage(message: Any?) {
                message.toString()
                val data= message as? Hashtable<*, *>
                data?.let { data1->
                    val response = JSONObject(data1)
                    coroutineScope.launch(wmsCoroutineDispatcher) {
                        _wmsMessageCallbacks.emit(
                            WMSCallbacks(
                                operation = WMSOperations.ON_CUSTOM_MESSAGE,
                                wmsMessage = response,
                            )
                        )
                    }
                }
            }

        }
        val avWmsId = getAVWebSocketUserId(wmsId)

        avWmsId?.let {
            val connection = WebSocketManager.getConnection(it)
            // Replaces any earlier message handler on the same connection, so calling connect
            // again does not stack handlers.
            connection.messageHandler = wmsMessageCallbacks
        }
        if(avWmsId==null)
            WebSocketManager.connections
    }

    /**
     * Returns the same read-only view each time; subscribers only get messages emitted after they
     * start collecting.
     */
    override fun getWMSMessages(): SharedFlow<WMSCallbacks> {
        return wmsMessageCallbacks
    }

    /**
     * A snapshot of the last value set by the listener, initialize or disconnect.
     */
    override fun isWebSocketConnected(): Boolean {
        return isWebSocketConnected.value
    }

    /**
     * Holds one observer; setting another replaces it. Events read it when they fire, so setting
     * it after connect still takes effect.
     */
    override fun setWmsConnectionCallback(wmsObserver: WMSConnectionCallback) {
        wmsConnectionCallback  = wmsObserver
    }

    /**
     * The socket's state as the connection listener last reported it.
     */
    override fun observeConnectionStates(): Flow<WebSocketConnectionStates> =
        isWebSocketConnected.map { if (it) WebSocketConnectionStates.CONNECTED else WebSocketConnectionStates.DISCONNECTED }

}

/**
 * "123" gives "av_123"; null stays null, and preventUpdate returns the id unchanged.
 */
fun getAVWebSocketUserId(wmsId:String?, preventUpdate: Boolean = false):String?{
    return if(wmsId == null || preventUpdate) wmsId else "av_$wmsId"
}

/**
 * The token is built from the client access token, and then userId and name are set on it.
 */
fun getRTCPToken(clientAccessToken:String,userId:String,name:String):RtcpToken{
    val rtcpToken = RtcpToken(clientAccessToken)
    rtcpToken.userId = userId
    rtcpToken.name = name
    return rtcpToken
}
