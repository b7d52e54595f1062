/*
 * Shows one settings page, chosen by the "view_type" intent extra, with an incoming call overlay
 * drawn on top of it, and listens for incoming calls while open. onCreated sets the content,
 * registers this activity with DirectCallWrapper, and then watches the app's connectivity flow.
 * When connectivity goes false, it replaces the task with NoInternetActivity. The call callbacks
 * only play or stop the ringtone and write HomePageViewModel state, which IncomingCallOverlay
 * reads to show or hide itself.
 */
package com.belrobex.tv.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.direct_calls.data.IncomingCallListener
import com.belrobex.tv.direct_calls.service.RingtonePlayer
import com.belrobex.tv.domain.entity.IncomingCallData
import com.belrobex.tv.ui.compose.component.AboutUsPage
import com.belrobex.tv.ui.compose.component.AccountsPage
import com.belrobex.tv.ui.compose.component.IncomingCallOverlay
import com.belrobex.tv.ui.compose.component.LoadWebView
import com.belrobex.tv.ui.compose.component.LogsPage
import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.ui.viewmodel.LoggerViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SettingsFragmentActivity : BaseActivity(), IncomingCallListener {

    /**
     * Each ViewModel is created on first access through ViewModelProvider, so it is scoped to this
     * activity and survives configuration changes.
     */
    private val viewModel: LoggerViewModel by lazy {
        ViewModelProvider(this)[LoggerViewModel()::class.java]
    }
    private val homeViewModel: HomePageViewModel by lazy {
        ViewModelProvider(this)[HomePageViewModel()::class.java]
    }
    private val appUpdateViewModel: AppUpdateViewModel by lazy { ViewModelProvider(this)[AppUpdateViewModel()::class.java] }

    @SuppressLint("StateFlowValueCalledInComposition")
    override fun onCreated(savedInstanceState: Bundle?) {
        // This is null when the extra is absent; then no branch below matches and only the overlay
        // is drawn.
        val viewType = intent.getStringExtra("view_type")
        setContent {
            Box(modifier = Modifier.fillMaxSize()) {
                // Each branch compares against a lowercased constant, so the extra must already be
                // lowercase: "accounts" shows AccountsPage, while "ACCOUNTS" matches nothing.
                when (viewType) {
                    "ACCOUNTS".lowercase() -> {
                        AccountsPage()
                    }

                    "ABOUNTUS".lowercase() -> {
                        AboutUsPage()
                    }

                    "TERMSOFSERVICE".lowercase() -> {
                        val url = "https://www.chatapp.example/terms.html"
                        LoadWebView(url = url)
                    }

                    "PRIVACYPOLICY".lowercase() -> {
                        val url = "https://www.chatapp.example/privacy.html"
                        LoadWebView(url = url)
                    }

                    "LOGS".lowercase() -> {
                        LogsPage(
                            vm = viewModel,
                        )
                    }
                }
                // It is placed after the page inside the same Box, so it is drawn above whichever
                // page was chosen.
                IncomingCallOverlay(
                    homePageViewModel = homeViewModel,
                )
            }
        }
        // After this call, showIncomingCallUI and dismissIncomingCallUI below are invoked for call
        // events.
        DirectCallWrapper.setIncomingCallCallBack(this)
        lifecycleScope.launch(Dispatchers.IO) {
            // Collection runs only while the activity is at least STARTED. It is cancelled on stop
            // and restarted on each return to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Switch to the no-internet screen whenever connectivity is lost
                BelrobexTvApplication.appContext.isNetworkConnected.collectLatest { isConnected ->
                    launch(Dispatchers.Main) {
                        if (!isConnected) {
                            val intent = Intent(
                                this@SettingsFragmentActivity,
                                NoInternetActivity::class.java
                            )

                            // NEW_TASK combined with CLEAR_TASK finishes this task's activities,
                            // so back cannot return to this screen.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }


    @Preview
    @Composable
    private fun LogDataPreview() {

    }

    override fun showIncomingCallUI(incomingCallData: IncomingCallData) {
        RingtonePlayer.play(applicationContext, RingtonePlayer.ToneType.INCOMING)
        // The overlay reads both values from the shared ViewModel. The visibility flag is set
        // before the call data.
        homeViewModel.shouldShowIncomingCallUI.value = true
        homeViewModel.incomingCallData.value = incomingCallData
    }

    override fun dismissIncomingCallUI(callId: String) {
        val currentCall = homeViewModel.incomingCallData.value
        // The dismiss takes effect only when the id matches the call being shown. A dismiss for a
        // different call, or when no call is shown (null data), leaves the overlay and ringtone as
        // they are.
        if (currentCall?.callId == callId) {
            RingtonePlayer.stop()
            homeViewModel.shouldShowIncomingCallUI.value = false
            homeViewModel.incomingCallData.value = null
        }
    }
}
