/*
 * Hosts the TV home screen. It checks once at creation whether an OAuth scope is stored, then
 * renders a Compose tree that shows a forced-update popup, a forced-logout screen or the main
 * navigation drawer. The activity registers itself with DirectCallWrapper as the incoming-call
 * listener, and those callbacks plus onResume keep the home view model's incoming-call flags and
 * the ringtone in step. onResume also sends signed-out users to LoginActivity and starts the
 * update check. A lifecycle-bound collector watches connectivity and opens NoInternetActivity when
 * the connection drops.
 */
package com.belrobex.tv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.direct_calls.data.IncomingCallListener
import com.belrobex.tv.direct_calls.service.RingtonePlayer
import com.belrobex.tv.domain.entity.IncomingCallData
import com.belrobex.tv.ui.compose.MainNavigationDrawer
import com.belrobex.tv.ui.compose.component.ForceLogoutScreen
import com.belrobex.tv.ui.compose.component.ForceUpdateAvailablePopUp
import com.belrobex.tv.ui.viewmodel.AppUpdateViewModel
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.ui.viewmodel.RecordingsViewModel
import com.belrobex.tv.ui.viewmodel.ScheduleMeetingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BelrobexTvActivity : BaseActivity(), IncomingCallListener {

    /**
     * Each view model comes lazily from ViewModelProvider, so it is scoped to this activity and
     * built the first time onResume or MainContent uses it.
     */
    private val viewModel by lazy { ViewModelProvider(this)[HomePageViewModel::class.java] }
    private val scheduleMeetingViewModel by lazy { ViewModelProvider(this)[ScheduleMeetingViewModel::class.java] }
    private val recordingsViewModel by lazy { ViewModelProvider(this)[RecordingsViewModel::class.java] }
    private val appUpdateViewModel by lazy { ViewModelProvider(this)[AppUpdateViewModel::class.java] }
    val authenticator: ZAuthenticatorApi by lazy {
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }

    /**
     * Set once in onCreated before setContent; in MainContent the force-update branch is checked
     * before it.
     */
    var showForceSignOut = false
    override fun onCreated(savedInstanceState: Bundle?) {
        // Add this flag to prevent going to sleep
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val sharedPreferences =
            BelrobexTvApplication.Companion.appContext.getSharedPreferences("newTvAuthTokenDirctory", Context.MODE_PRIVATE)
        val cookies: String? = sharedPreferences.getString("oauth_scope", null)

        // No stored OAuth scope means the user has to sign in again
        showForceSignOut = cookies == null || cookies.isEmpty()

        // Registered here and again in onResume, so incoming-call callbacks reach this activity as
        // soon as it is created.
        DirectCallWrapper.setIncomingCallCallBack(this)
        setContent { MainContent() }

        // Open the no-internet screen whenever the connection is lost while started
        lifecycleScope.launch(Dispatchers.IO) {
            // repeatOnLifecycle cancels the collector on stop and restarts it on each start;
            // collectLatest abandons handling of a value once a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val isConnected =
                    BelrobexTvApplication.Companion.appContext.isNetworkConnected
                isConnected.collectLatest { onSubscribeId ->
                    launch(Dispatchers.Main) {
                        if (!onSubscribeId) {
                            val intent = Intent(this@BelrobexTvActivity, NoInternetActivity::class.java).apply {
                                // NEW_TASK together with CLEAR_TASK clears the current task, so
                                // Back cannot return to this screen while offline.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so a session lost in the background still leads to login; finish
        // and return skip the call and update setup below.
        if(!authenticator.isUserSignedIn()) {
            findViewById<ConstraintLayout>(R.id.dashboardLoginView)?.visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.main_container)?.visibility = View.GONE
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        DirectCallWrapper.setIncomingCallCallBack(this)
        // If the wrapper still holds a call that arrived while this screen was paused, the flags
        // are raised again and the ringtone restarts; otherwise both flags are cleared so no old
        // call card stays visible.
        val incomingCallData = DirectCallWrapper.currentIncomingCallDataForUI
        if (incomingCallData != null) {
            viewModel.incomingCallData.value = incomingCallData
            viewModel.shouldShowIncomingCallUI.value = true
            RingtonePlayer.play(applicationContext, RingtonePlayer.ToneType.INCOMING)
        } else {
            viewModel.shouldShowIncomingCallUI.value = false
            viewModel.incomingCallData.value = null
        }
        appUpdateViewModel.initializeAndCheckForUpdates(this)
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        // Silences ringing when the screen leaves the foreground; onResume restarts it if the call
        // is still pending.
        RingtonePlayer.stop()
        super.onStop()
    }

    override fun showIncomingCallUI(incomingCallData: IncomingCallData) {
        RingtonePlayer.play(applicationContext, RingtonePlayer.ToneType.INCOMING)
        viewModel.shouldShowIncomingCallUI.value = true
        viewModel.incomingCallData.value = incomingCallData
    }

    override fun dismissIncomingCallUI(callId: String) {
        val currentData = viewModel.incomingCallData.value
        // Only the call on display is dismissed: if call A is shown and a dismissal for B arrives,
        // nothing changes and the ringtone keeps playing.
        if (currentData?.callId == callId) {
            RingtonePlayer.stop()
            viewModel.shouldShowIncomingCallUI.value = false
            viewModel.incomingCallData.value = null
        }
    }

    @Composable
    internal fun MainContent() {
        // Branches are checked in order: a forced update hides everything else, then a forced
        // logout, and only otherwise does the drawer get all four view models.
        when {
            appUpdateViewModel.isForceUpdateAvailable.value == true -> {
                ForceUpdateAvailablePopUp(appUpdateViewModel)
            }

            showForceSignOut -> {
                ForceLogoutScreen()
            }

            else ->
                MainNavigationDrawer(
                    homePageViewModel = viewModel,
                    scheduleMeetingViewModel = scheduleMeetingViewModel,
                    recordingsViewModel = recordingsViewModel,
                    appUpdateViewModel = appUpdateViewModel
                )
        }
    }
}
