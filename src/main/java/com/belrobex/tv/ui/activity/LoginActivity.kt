/*
 * Hosts the Compose login UI and serves as the authenticator's UI-event listener. On creation it
 * registers itself with the authenticator, sets the Compose navigation around the shared view
 * model, and watches connectivity while started. Authenticator callbacks either push device-id
 * details into the view model or open the TV listing.
 */
package com.belrobex.tv.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.authentication.listeners.UiEventsListener
import com.belrobex.tv.ui.compose.navigation.LoginUINavigation
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity(), UiEventsListener {
    internal val viewModel by lazy {
        ViewModelProvider(this)[LoginUiViewModel()::class.java]
    }

    val authenticator: ZAuthenticatorApi by lazy {
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }

    override fun launchTvListing(shouldLaunchTvListing: Boolean) {
        if (shouldLaunchTvListing) {
            // The callback may arrive off the main thread, so navigation runs on the UI thread;
            // finish removes the login screen from the back stack.
            runOnUiThread {
                startActivity(Intent(this, BelrobexTvActivity::class.java))
                finish()
            }
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        noPexConnectionBanner?.setVisibility(8)
        // Registered before the UI is shown, so callbacks such as showDeviceId reach this
        // activity.
        authenticator.setUIEventsCallbacks(this)
        setContent { LoginUINavigation(viewModel) }
        lifecycleScope.launch(Dispatchers.IO) {
            // Collection is cancelled when the activity stops and restarts when it is started
            // again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Leave for the no-internet screen whenever connectivity is lost
                BelrobexTvApplication.getAppContext().isNetworkConnected.collectLatest { isConnected ->
                    launch(Dispatchers.Main) {
                        if (!isConnected) {
                            val intent = Intent(this@LoginActivity, NoInternetActivity::class.java)
                            // Clearing the task means pressing back cannot return to the login
                            // screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    override fun showDeviceId(userDisplayText: String, deviceId: String, expiryTime: Long) {
        // The view model takes deviceId first, the reverse of this callback's parameter order.
        viewModel.showDeviceId(deviceId, userDisplayText, expiryTime)
    }

    override fun showLoginScreen() {
    }
}
