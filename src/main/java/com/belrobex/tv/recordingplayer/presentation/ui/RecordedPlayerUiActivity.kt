/*
 * Shows a recorded meeting in a Compose player and lays an incoming-call overlay over it. The
 * recording and base URL come from intent extras, and a player view model drives playback. The
 * activity registers itself with DirectCallWrapper as the incoming-call listener. Those callbacks
 * ring or stop the ringtone and set the home view model's flags that the overlay draws from.
 * Leaving the foreground sets a pause flag on the player view model.
 */
package com.belrobex.tv.recordingplayer.presentation.ui

import android.os.Bundle
import android.view.WindowManager

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.direct_calls.data.IncomingCallListener
import com.belrobex.tv.direct_calls.service.RingtonePlayer
import com.belrobex.tv.domain.entity.IncomingCallData
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.recordingplayer.presentation.ui.composables.RecordedMeetingPlayerDrawer
import com.belrobex.tv.recordingplayer.presentation.viewmodels.RecordingPlayerViewModel
import com.belrobex.tv.ui.compose.component.IncomingCallOverlay
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecordedPlayerUiActivity : FragmentActivity(), IncomingCallListener {

    /**
     * This is resolved lazily through ViewModelProvider on first use, which is the overlay
     * composition or an incoming-call callback.
     */
    private val homeViewModel: HomePageViewModel by lazy {
        ViewModelProvider(this)[HomePageViewModel()::class.java]
    }
    /**
     * This view model is scoped to the activity, so its state survives configuration changes.
     */
    private val recordingPlayerViewModel: RecordingPlayerViewModel by viewModels()
    private var sid = ""
    private var accessToken = ""
    private var currentUserId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // From here on, incoming-call events arrive at showIncomingCallUI and
        // dismissIncomingCallUI.
        DirectCallWrapper.setIncomingCallCallBack(this)
        // The extra may be missing. In that case no player is drawn, but the overlay still is.
        val compliance = intent.getParcelableExtra<Recordings?>("recordedMeetData")
        // A fixed default base URL is used when the intent does not provide one.
        val baseUrl = intent.getStringExtra("recordedMeetBaseUrl") ?: "https://meetings.example"
        recordingPlayerViewModel.getNetworkConnectivityState()
        runOnUiThread {
            setContent {
                MaterialTheme {
                    // The overlay is composed after and outside MaterialTheme, so it draws whether
                    // or not a recording was passed.
                    if (compliance != null) {
                        RecordedMeetingPlayerDrawer(recordingPlayerViewModel, compliance, baseUrl)
                    }
                }
                IncomingCallOverlay(homeViewModel)
            }
        }

    }

    /**
     * Fetch preferences data to provide access token.
     */
    private fun fetchPreferencesData(onPreferencesDataFetch: () -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            val component = CommonComponentProvider.getCommonComponent()
            val zAuthenticatorApi = component.getZAuthenticatorApi()
            currentUserId = "${zAuthenticatorApi.getZUID()}"
            sid = BelrobexWebSocketConnectionHandler.sessionId.value
            accessToken = "${zAuthenticatorApi.getIAMToken()}"
            onPreferencesDataFetch()
        }
    }

    override fun onPause() {
        super.onPause()
        recordingPlayerViewModel.run {
            // The player reads this flag to pause when the activity loses the foreground.
            pausePlayer.value = true
        }
    }

    override fun showIncomingCallUI(incomingCallData: IncomingCallData) {
        // The ringtone starts before the overlay flags are set, and dismissIncomingCallUI stops
        // it.
        RingtonePlayer.play(applicationContext, RingtonePlayer.ToneType.INCOMING)
        homeViewModel.run {
            shouldShowIncomingCallUI.value = true
            this.incomingCallData.value = incomingCallData
        }
    }

    override fun dismissIncomingCallUI(callId: String) {
        val incomingCallData = homeViewModel.incomingCallData.value
        // A dismissal for a different call is ignored, so the current call's overlay stays up.
        // When no call is stored, the null comparison is false and nothing changes.
        if (incomingCallData?.callId == callId) {
            RingtonePlayer.stop()
            homeViewModel.run {
                shouldShowIncomingCallUI.value = false
                this.incomingCallData.value = null
            }
        }
    }

}
