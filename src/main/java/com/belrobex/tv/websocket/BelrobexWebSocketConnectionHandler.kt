/*
 * Keeps one push-messaging connection open for the signed-in user and forwards its messages to
 * TvRepository. connectWMS reads the user id and token from the authenticator, picks the domain
 * and sub-domain, installs listeners through setHandlers and asks WmsConnectionRegistry to
 * connect. The listener callbacks write the shared connectionState and sessionId flows and store
 * server timing in the repository. A watchdog started by connectWMS turns a state still at None
 * after 5 seconds into Disconnected and starts checkWebSocketConnection, which reconnects every 5
 * seconds while the state is None or Disconnected. The two token functions update the token on
 * connections already in the registry.
 */
package com.belrobex.tv.websocket

import android.util.Log
import builder.ConnectionBuilder
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.data.entity.WMSOperation
import com.belrobex.tv.util.Constants
import config.WmsConfig
import connection.WmsConnection
import java.util.Hashtable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import listener.NetworkListener2
import listener.NetworkMessageListener
import org.json.JSONObject
import registry.WmsConnectionRegistry
import app.util2.TransportType

object BelrobexWebSocketConnectionHandler {

    /**
     * Set by onConnect; a null session id from the callback is stored as an empty string.
     */
    private val _sessionId = MutableStateFlow("")
    val sessionId: StateFlow<String> = _sessionId.asStateFlow()

    /**
     * None means no callback has reported yet; the connectWMS watchdog acts only on this value.
     */
    private val _connectionState = MutableStateFlow(ConnectionState.None)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * Stays 0 until the first onConnect parses the server timestamp from scope "t".
     */
    var serverTime: Long = 0
        private set

    /**
     * Null until connectWMS sets it from authenticator.zuid. It is the registry key for the main
     * connection, its listeners and disconnectWMS.
     */
    private var userId: String? = null

    /**
     * Replaced with a newly fetched instance at the start of every connectWMS run.
     */
    var authenticator: ZAuthenticatorApi =
        CommonComponentProvider.commonComponent.getZAuthenticatorApi()


    /**
     * collectLatest cancels the running retry loop when a new state is emitted, so a Connected
     * value from any listener callback stops the retries. The only caller is the watchdog in
     * connectWMS.
     */
    private fun checkWebSocketConnection() {
        val coroutineScope = BelrobexTvApplication.appContext.coroutineScope
        coroutineScope.launch(Dispatchers.IO) {
            connectionState.collectLatest { state ->
                // While disconnected, retry the connection every 5 seconds
                if (state == ConnectionState.Disconnected) {
                    while (currentCoroutineContext().isActive && !WmsConnectionRegistry.isDisabled(userId)) {
                        delay(5000L)
                        // Reads the live value after the delay, so no connect attempt starts if
                        // the state changed during the wait.
                        if (_connectionState.value == ConnectionState.None || _connectionState.value == ConnectionState.Disconnected) {
                            connectWMS()
                        }
                    }
                }
            }
        }
    }


    enum class ConnectionState {
        None,
        Connected,
        Disconnected
    }

    /**
     * Only the priority is set, to 1; every other field keeps its WmsConfig default.
     */
    private fun getWMSConfig(): WmsConfig {
        val wmsConfig = WmsConfig()
        wmsConfig.priority = 1L
        return wmsConfig
    }


    /**
     * connectWMS passes userId as tokenKey, so the lifecycle listener and the message listener
     * attach to the same registry entry. connectWMS calls this before
     * WmsConnectionRegistry.connect.
     */
    private fun setHandlers(tokenKey: String?, domain: String, sub_domain: String) {
        val e2 = object : NetworkListener2() {

            override fun onBeforeconnect() {
            }

            override fun onOpen() {
            }

            override fun getDomain(): String {
                return domain
            }

            override fun getSubDomain(): String {
                return sub_domain
            }

            override fun getRequestConnectionHeaders(): HashMap<String, String> {
                val headers = HashMap<String, String>()
                headers["x-pex-lifetime"] = "0"
                return headers
            }

            // Network-up and reconnect both count as Connected, which also ends any retry loop
            // through collectLatest.
            override fun onNetworkUp(scopes: Hashtable<*, *>?) {
                _connectionState.value = ConnectionState.Connected
            }

            override fun onReconnect(scopes: Hashtable<*, *>?) {
                _connectionState.value = ConnectionState.Connected
            }

            // isRetry is not checked. If a retry collector is running, this restarts its 5-second
            // loop.
            override fun onDisconnect(isRetry: Boolean) {
                _connectionState.value = ConnectionState.Disconnected
            }

            override fun onConnect(
                tokenKey: String?,
                zid: String?,
                pexid: String?,
                sessionId: String?,
                version: String?,
                scopes: Hashtable<*, *>?
            ) {
                _sessionId.value = sessionId ?: ""
                _connectionState.value = ConnectionState.Connected
                // Example: if scope "t" is 1000 and the local clock reads 1500, serverDifferTime
                // is 500. The value is positive when the local clock is ahead of the server.
                serverTime = scopes?.get("t").toString().toLong()
                val serverDifferTime: Long = System.currentTimeMillis() - serverTime
                val coroutineScope = BelrobexTvApplication.appContext.coroutineScope
                // The three repository writes run in order on the IO dispatcher, not on the
                // callback thread.
                coroutineScope.launch(Dispatchers.IO) {
                    TvRepository.instance()
                        .updatesServerDifferTime(serverDifferTime)
                    TvRepository.instance().updatesServerTime(serverTime)
                    TvRepository.instance().updatesSessionId(sessionId)
                }
            }
        }

        if (tokenKey != null) {
            WmsConnectionRegistry.get(tokenKey).listener = e2
        }

        // Snapshot of userId, so the message listener is registered under the id current when the
        // handlers were built.
        val ownUserId = userId
        val e = object : NetworkMessageListener() {
            // Each branch casts the payload to Hashtable, builds a JSONObject and calls
            // onWMSMessage with false. rts values not listed are ignored. A payload of another
            // type makes the cast throw.
            override fun onMessage(rts: Int?, message: Any?) {
                when (rts) {
                    // The operation name comes from "opr", and the whole message is the body.
                    59 -> {
                        val msgForEwms = message as Hashtable<*, *>
                        val json = JSONObject(msgForEwms)
                        val opr = msgForEwms.get("opr") as String

                        val tvRepo = TvRepository.instance()
                        tvRepo.onWMSMessage(opr, json, false)
                    }

                    5000 -> {
                        val actionEvent = message as Hashtable<*, *>
                        val opr = actionEvent.get("action") as String
                        // These two operations are forwarded with an empty JSONObject. All other
                        // actions send their "data" map as the body.
                        if (opr == WMSOperation.CALL_HISTORY_DELETED.value || opr == WMSOperation.CLEAR_ALL_CALL_HISTORY.value) {
                            val tvRepo = TvRepository.instance()
                            tvRepo.onWMSMessage(opr, JSONObject(), false)
                        } else {
                            val data2 = actionEvent["data"] as Hashtable<*, *>
                            val json2 = JSONObject(data2)
                            val tvRepo2 = TvRepository.instance()
                            tvRepo2.onWMSMessage(opr, json2, false)
                        }
                    }

                    38 -> {
                        val msgForPexgate = message as Hashtable<*, *>
                        val module = msgForPexgate["module"] as String
                        // A missing or non-Hashtable "data" entry becomes an empty map, so the
                        // module name is still forwarded.
                        val data: Hashtable<*, *> = msgForPexgate["data"] as? Hashtable<*, *> ?: Hashtable<Any?, Any?>()
                        val json3 = JSONObject(data)
                        val tvRepo3 = TvRepository.instance()
                        tvRepo3.onWMSMessage(module, json3, false)
                    }

                    // Uses a fixed operation name with the whole message as the body.
                    45 -> {
                        val data3 = message as Hashtable<*, *>
                        val json4 = JSONObject(data3)
                        val tvRepo4 = TvRepository.instance()
                        tvRepo4.onWMSMessage("USER_DISPLAY_NAME_UPDATE", json4, false)
                    }

                    // The operation name comes from "action" inside the nested "data" map, not
                    // from the top level.
                    100 -> {
                        val messageFromZarattai = message as Hashtable<*, *>
                        val data4 = messageFromZarattai.get("data")
                        val zarattaiModule = data4 as Hashtable<*, *>
                        val scopeId = messageFromZarattai.get("module") as String
                        val json5 = JSONObject(zarattaiModule)

                        val opr2 = zarattaiModule.get("action") as String
                        val tvRepo5 = TvRepository.instance()
                        tvRepo5.onWMSMessage(opr2, json5, false)
                    }
                }
            }
        }

        // If userId is null, no message listener is registered.
        if (ownUserId != null) {
            WmsConnectionRegistry.get(ownUserId).messageListener = e
        }
    }


    /**
     * Token callback of the call connection (WebSocketMessageDispatcher, any kind but 0).
     */
    @JvmStatic
    fun pushIamTokenToWms(event: ConnectionBuilder) {
        // Pushes the current IAM token to the open connection
        val iamToken = authenticator.iamToken
        // Nothing happens unless both the token and its expiry are available.
        val ttl = authenticator.expiresIn
        if (iamToken != null && ttl != null) {
            // The call connection is stored under a prefixed key; if that entry is missing,
            // nothing is updated.
            val tokenKey = "av_" + userId
            val conList = WmsConnectionRegistry.connections
            // A failure in the cast or in updateToken is logged and not rethrown.
            try {
                if (conList.containsKey(tokenKey)) {
                    (conList[tokenKey] as WmsConnection).updateToken(ttl, iamToken)
                }
            } catch (e: Exception) {
                Log.e("BelrobexWebSocketConnectionHandler", "Token update on call connection failed", e)
            }
        }
    }

    /**
     * Token callback of the connection that connectWMS opens (WebSocketMessageDispatcher, kind 0).
     */
    @JvmStatic
    fun pushIamTokenToConnection(event: ConnectionBuilder) {
        // Pushes the current IAM token to the open connection
        val token = authenticator.iamToken
        val ttl = authenticator.expiresIn
        if (token != null && ttl != null) {
            // The bare userId is the same key connectWMS uses when it connects.
            val tokenKey = userId
            val conList = WmsConnectionRegistry.connections
            if (tokenKey != null) {
                try {
                    if (conList.containsKey(tokenKey)) {
                        (conList[tokenKey] as WmsConnection).updateToken(ttl, token)
                    }
                } catch (e: Exception) {
                    Log.e("BelrobexWebSocketConnectionHandler", "Token update on connection failed", e)
                }
            }
        }
    }

    /**
     * Only builds the connection; the caller must connect it. It reads userId, which is null until
     * connectWMS has run. Its orgscope value differs from the one connectWMS uses.
     */
    fun fetchOAuthAndMakeOrReceiveCall(): ConnectionBuilder {
        val connectionBuilder = ConnectionBuilder.create(authenticator.iamToken, WebSocketMessageDispatcher(1)::dispatch)
        connectionBuilder.token = authenticator.iamToken
        connectionBuilder.userId = userId
        connectionBuilder.scopes.put("orgscope", "ZohoChat")
        connectionBuilder.scopes.put("userscope", "Chats")
        connectionBuilder.scopes.put("oprscope", "READ")
        return connectionBuilder
    }


    /**
     * All the setup work runs in the coroutine, so this returns at once. A second coroutine runs
     * the watchdog in parallel.
     */
    fun connectWMS() {
        val coroutineScope = BelrobexTvApplication.appContext.coroutineScope
        coroutineScope.launch(Dispatchers.IO) {
            authenticator = CommonComponentProvider.commonComponent.getZAuthenticatorApi()
            userId = authenticator.zuid
            val iamToken = authenticator.iamToken
            // On a missing user or token this returns silently and the state stays None, so the
            // watchdog below switches it to Disconnected and retrying starts.
            if (userId == null || iamToken == null) {
                return@launch
            }

            // Values stored in the repository take precedence, and the constants are used only
            // when they are null.
            var domain = TvRepository.instance().getWmsDomain()
            if (domain == null) {
                domain = Constants.WMS_DOMAIN
            }

            var subDomain = TvRepository.instance().getWmsSubDomain()
            if (subDomain == null) {
                subDomain = Constants.WMS_SUB_DOMAIN
            }

            val connectionBuilder = ConnectionBuilder.create(iamToken, WebSocketMessageDispatcher(0)::dispatch)
            connectionBuilder.token = iamToken
            connectionBuilder.userId = userId

            connectionBuilder.scopes.put("orgscope", "Belrobex")
            connectionBuilder.scopes.put("userscope", "Chats")
            connectionBuilder.scopes.put("oprscope", "READ")

            // The listeners are installed before the connect call below.
            userId?.let { setHandlers(it, domain, subDomain) }

            // The main connection is registered under userId with the CONTROL transport.
            WmsConnectionRegistry.connect(
                userId,
                connectionBuilder,
                TransportType.CONTROL,
                getWMSConfig(), null
            )
        }

        // If no connection state arrived within 5 seconds, treat it as disconnected and start retrying
        BelrobexTvApplication.appContext.coroutineScope.launch(Dispatchers.IO) {
            delay(5000L)
            // The watchdog acts only on None. A Disconnected set by a listener before this check
            // does not start the retry loop here.
            if (_connectionState.value == ConnectionState.None) {
                _connectionState.value = ConnectionState.Disconnected
                checkWebSocketConnection()
            }
        }
    }


    suspend fun isWMSConnected() {
    }

    suspend fun isWMSHold() {
    }

    /**
     * Close runs before remove, both keyed by the current userId. The state flows are not reset
     * here.
     */
    fun disconnectWMS() {
        val coroutineScope = BelrobexTvApplication.appContext.coroutineScope
        coroutineScope.launch(Dispatchers.IO) {
            WmsConnectionRegistry.close(userId)
            WmsConnectionRegistry.remove(userId)
        }
    }
}
