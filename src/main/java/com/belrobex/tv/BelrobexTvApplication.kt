package com.belrobex.tv

import com.belrobex.tv.util.Coil
import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.authentication.listeners.DataListener
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.util.ZennonixClass
import com.belrobex.tv.util.Constants
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import com.bumptech.glide.Glide
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.webrtc.EglBase

class BelrobexTvApplication : Application() , DataListener, Configuration.Provider {

    /**
     * appContext is assigned in onCreate, and reading it before then throws because it is
     * lateinit.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("appContext")
        lateinit var appContext: BelrobexTvApplication
            private set

        fun getAppContext(): BelrobexTvApplication = appContext

        /**
         * Starts at 2025 and only rises, in onCreate, to the current calendar year; it is never
         * lowered.
         */
        private var copyRightYear: Int = 2025

        fun getCopyRightYear(): Int {
            return copyRightYear
        }
    }

    /**
     * This is a var because ON_START replaces it after ON_STOP cancels it, and a cancelled scope
     * starts no new work.
     */
    var coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Reads as connected until the listener first reports otherwise.
     */
    private val _isNetworkConnected = MutableStateFlow(true)
    var isNetworkConnected: StateFlow<Boolean> = _isNetworkConnected.asStateFlow()

    /**
     * This is nullable because ON_STOP releases it and sets it to null, and ON_START creates a new
     * one only when it is null.
     */
    var eglBase: EglBase? = EglBase.create()

    /** WorkManager starts on first use with its defaults (the call SDK's log upload runs as work). */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun authTokenFetched() {
        coroutineScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                val repo = TvRepository.instance()
                val uac = repo.updateClientSync()
                // Everything after this, including the websocket connection and call setup, runs
                // only when the client sync returns SUCCESS.
                if (uac.status == TvResult.Status.SUCCESS) {
                    BelrobexWebSocketConnectionHandler.connectWMS()
                    val isCallActive = DirectCallWrapper.isCallSessionActive()
                    // A null result counts like false, so call setup is skipped only when a
                    // session is known to be active.
                    if (isCallActive != true) {
                        appContext.coroutineScope.launch(Dispatchers.IO) {
                            // Falls back to 0 when the flow has no value; for example, a local
                            // time of 1000 and an offset of 200 give a corrected clock of 800.
                            val serverDifferTime =
                                TvRepository.instance().getServerDifferTime().firstOrNull() ?: 0L
                            val zuid =
                                "${BelrobexWebSocketConnectionHandler.authenticator.zuid}"
                            // Each domain falls back to its Constants default when the repository
                            // returns null.
                            DirectCallWrapper.initializeDirectCall(
                                zuid,
                                { System.currentTimeMillis() - serverDifferTime },
                                appContext,
                                TvRepository.instance().getAvCustomDomain() ?: Constants.AV_BELROBEX_URL,
                                Constants.getAppUserAgent(appContext),
                                { BelrobexWebSocketConnectionHandler.fetchOAuthAndMakeOrReceiveCall() },
                                { "Zoho-oauthtoken ${BelrobexWebSocketConnectionHandler.authenticator.iamToken}" },
                                TvRepository.instance().getWmsDomain() ?: Constants.WMS_DOMAIN,
                                TvRepository.instance().getWmsSubDomain() ?: Constants.WMS_SUB_DOMAIN
                            )
                        }
                    }
                }
            }
        }
    }

    override fun isInternetAvailable(iInternetAvailable: Boolean) {
        _isNetworkConnected.value = iInternetAvailable
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // For example, in 2027 the year becomes 2027, while in 2024 it stays 2025.
        if (year > getCopyRightYear()) {
            copyRightYear = year
        }
        coroutineScope.launch(Dispatchers.IO) {
            CommonComponentProvider.init(
                applicationContext, false, Constants.BELROBEX_URL,
                true, Constants.getAppUserAgent(appContext),
            )
            ZennonixClass.Builder(this@BelrobexTvApplication).build()
            TvRepository.Builder(this@BelrobexTvApplication).build()
            val zAuthenticatorApi by lazy {
                CommonComponentProvider.commonComponent.getZAuthenticatorApi()
            }
            zAuthenticatorApi.setDataListener(this@BelrobexTvApplication)
        }

        //for app lifecycle changes
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    if (appContext.eglBase == null) {
                        appContext.eglBase = EglBase.create()
                    }
                    // A fresh scope replaces the one cancelled on ON_STOP.
                    appContext.coroutineScope = CoroutineScope(Dispatchers.IO)
                    appContext.coroutineScope.launch(Dispatchers.IO) {
                        val commonComponent = CommonComponentProvider.commonComponent
                        val zAuthenticatorApi = commonComponent.getZAuthenticatorApi()
                        // The auth start steps are run again only for a user who is signed in.
                        if (zAuthenticatorApi.isUserSignedIn()) {
                            zAuthenticatorApi.doAuthStartFunctions()
                        }
                    }
                    TvRepository.Builder(this@BelrobexTvApplication).build()
                } else if (event == Lifecycle.Event.ON_STOP) {
                    // The context is detached before it is released, and nulling it lets the next
                    // start create a new one.
                    appContext.eglBase?.detachCurrent()
                    appContext.eglBase?.release()
                    appContext.eglBase = null
                    BelrobexWebSocketConnectionHandler.disconnectWMS()
                    // Clear the image loader's memory and disk caches and Glide's disk cache off the main thread
                    CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                        val memoryCache = Coil.imageLoader(appContext)
                            .memoryCache
                        memoryCache?.clear()
                        Coil.imageLoader(appContext).diskCache?.clear()
                        Glide.get(
                            appContext
                        ).clearDiskCache()
                    }
                    appContext.coroutineScope.cancel()
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    TvRepository.clearInstance()
                }
            })
    }
}
