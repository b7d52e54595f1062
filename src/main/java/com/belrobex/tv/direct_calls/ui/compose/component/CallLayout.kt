/*
 * Lays out a call screen in Compose from three observed states: the call's display data, the local
 * user and the remote user. CallLayout picks a view from the call state. Active states go to
 * ConnectedCallView, which uses the remote user's isScreenSharing flag to choose a screen-sharing
 * layout or an equal split. Both layouts end in CallVideoBox, which passes UserVideoBox a
 * remembered lambda that reads the user's state. Ended states draw nothing, and any other state
 * shows only the local user's box.
 */
package com.belrobex.tv.direct_calls.ui.compose.component

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.belrobex.tv.direct_calls.domain.entity.CallDisplayData
import com.belrobex.tv.direct_calls.domain.entity.CallUserDisplayData
import com.zoho.cliq.direct_call_core.entity.AVCallState

@Composable
fun CallLayout(
    callDisplayData: State<CallDisplayData>,
    localUserDisplayData: State<CallUserDisplayData>,
    remoteCallUserDisplayData: State<CallUserDisplayData>
) {
    val localContext = LocalContext.current as Activity
    // Reading value here makes CallLayout recompose whenever the call display state changes, so
    // the when branch is chosen again.
    val callState = callDisplayData.value.callState

    Box(
        modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 24.dp)
    ) {
        when (callState) {
            AVCallState.CONNECTING, AVCallState.CONNECTED, AVCallState.HOLD,
            AVCallState.RE_CONNECTING, AVCallState.INITIAL_RECONNECTION -> {
                // Only RE_CONNECTING sets the reconnecting flag; INITIAL_RECONNECTION shows the
                // same view with the flag false.
                ConnectedCallView(Modifier.fillMaxSize().align(Alignment.Center), localUserDisplayData, remoteCallUserDisplayData, (callState == AVCallState.RE_CONNECTING))
            }
            AVCallState.DISCONNECTED, AVCallState.ENDED, AVCallState.FAILED, AVCallState.NO_RESPONSE,
            AVCallState.MISSED_ON_BUSY, AVCallState.MISSED, AVCallState.CANCELLED -> {
                // No video UI for ended states
            }
            else -> {
                // Any state not listed above shows only the local user's box, centred.
                CallVideoBox(Modifier.align(Alignment.Center), localUserDisplayData)
            }
        }
    }
}

@Composable
private fun CallVideoBox(modifier: Modifier = Modifier, localUserDisplayData: State<CallUserDisplayData>, isFullscreen: Boolean = false, isMediaProjectionVideo: Boolean = false) {
    // The lambda is remembered per State object and reads value only when UserVideoBox calls it,
    // so each call sees the current user data.
    UserVideoBox(modifier, remember(localUserDisplayData) { { localUserDisplayData.value } }, isFullscreen, isMediaProjectionVideo)
}

@Composable
private fun ConnectedCallView(modifier: Modifier = Modifier, localUserDisplayData: State<CallUserDisplayData>, remoteCallUserDisplayData: State<CallUserDisplayData>, isReconnecting: Boolean = false) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
        if (remoteCallUserDisplayData.value.isScreenSharing) {
            // The remote share takes 70% of the row width, and the side column is given the width
            // that remains.
            ScreenSharingLayout(Modifier.fillMaxWidth(0.7f).fillMaxHeight(), Modifier.fillMaxWidth().fillMaxHeight(), localUserDisplayData, remoteCallUserDisplayData, isReconnecting)
        } else {
            // Both boxes get the same weight, so each takes half of the row width left after the
            // 4dp gap.
            EqualSplitLayout(Modifier.weight(0.5f).fillMaxHeight(), localUserDisplayData, remoteCallUserDisplayData, isReconnecting)
        }
    }
}

@Composable
private fun EqualSplitLayout(
    modifier: Modifier = Modifier,
    localUserDisplayData: State<CallUserDisplayData>,
    remoteCallUserDisplayData: State<CallUserDisplayData>,
    isReconnecting: Boolean = false
) {
    CallVideoBox(modifier, localUserDisplayData, isMediaProjectionVideo = false)
    CallVideoBox(modifier, remoteCallUserDisplayData, isMediaProjectionVideo = isReconnecting)
}

@Composable
fun ScreenSharingLayout(
    weightModifier: Modifier = Modifier,
    partnersVideoSpaceModifier: Modifier = Modifier,
    localUserDisplayData: State<CallUserDisplayData>,
    remoteUserDisplayData: State<CallUserDisplayData>,
    isReconnecting: Boolean = false
) {
    // The positional fourth argument is isMediaProjectionVideo, so it receives the reconnecting
    // flag.
    CallVideoBox(weightModifier, remoteUserDisplayData, isFullscreen = true, isReconnecting)
    Column(
        partnersVideoSpaceModifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The two equal weights split the column height in half between the local box and a second
        // box for the remote user.
        CallVideoBox(Modifier.fillMaxWidth().weight(1f), localUserDisplayData, isMediaProjectionVideo = false)
        CallVideoBox(Modifier.fillMaxWidth().weight(1f), remoteUserDisplayData, isMediaProjectionVideo = isReconnecting)
    }
}
