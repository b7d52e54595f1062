package com.belrobex.tv.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseActivity : FragmentActivity() {

    companion object {
        // The `by viewModels()` producers that the activities' compiled lambdas (SearchActivityLambda,
        // QueryLambda, ViewModelProviderLambda) call through the subclass.
        @JvmStatic
        fun provideViewModelStore(activity: ComponentActivity): ViewModelStore = activity.viewModelStore

        @JvmStatic
        fun provideViewModelFactory(activity: ComponentActivity): ViewModelProvider.Factory =
            activity.defaultViewModelProviderFactory

        @JvmStatic
        fun provideCreationExtras(activity: ComponentActivity): CreationExtras = activity.defaultViewModelCreationExtras
    }

    private var authentication : ZAuthenticatorApi

    var noPexConnectionBanner : View? = null

    private var connectionStateJob : Job? = null

    /**
     * Resolved at construction, so the common component must already be available before any
     * subclass is instantiated.
     */
    init {
        authentication =
            CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        val rootView = findViewById<ViewGroup>(android.R.id.content)

        // Inflated without a parent; attached to the content root after onCreated, since each
        // screen's setContent replaces the content root's children.
        noPexConnectionBanner = layoutInflater.inflate(R.layout.no_connection_layout,null)
        noPexConnectionBanner?.visibility = View.GONE

        // Only signed-in users observe the socket state; for anyone else the banner stays GONE.
        if(authentication.isUserSignedIn()){
            // Show the banner while the web socket is disconnected, hide it otherwise
            connectionStateJob = CoroutineScope(Dispatchers.IO).launch {
                BelrobexWebSocketConnectionHandler.connectionState.collectLatest { state ->
                    launch(Dispatchers.Main) {
                        if(state == BelrobexWebSocketConnectionHandler.ConnectionState.Disconnected) {
                            noPexConnectionBanner?.visibility = View.VISIBLE
                        } else {
                            noPexConnectionBanner?.visibility = View.GONE
                        }
                    }
                }
            }
        }


        // Subclasses set up in onCreated; the banner then goes on top of their content, unless the
        // screen dropped it (the no-internet screen reports the missing connection itself).
        onCreated(savedInstanceState)
        noPexConnectionBanner?.let { rootView.addView(it) }
    }

    override fun onDestroy() {
        connectionStateJob?.cancel()
        connectionStateJob = null
        super.onDestroy()
    }

    abstract fun onCreated(savedInstanceState: Bundle?)
}
