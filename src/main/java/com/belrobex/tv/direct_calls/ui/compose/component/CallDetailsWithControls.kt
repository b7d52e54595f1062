/*
 * Builds a TV call overlay from two composables. CallDetails shows the remote user's name with a
 * status line, or only a duration chip once the call is connected. CallDetailsWithControls stacks
 * that detail block at the top and BottomControlPanel at the bottom while visibility is true. It
 * also shows a reconnecting or alert chip and a waiting-for-network banner whatever the
 * visibility. Call state arrives through a State<CallDisplayData>, while the name, duration and
 * mic/camera flags are lambdas read during composition.
 */
package com.belrobex.tv.direct_calls.ui.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.direct_calls.domain.entity.CallDisplayData
import com.belrobex.tv.ui.compose.resources.errorDark
import com.belrobex.tv.ui.compose.resources.fadedLight
import com.belrobex.tv.ui.compose.resources.label3
import com.belrobex.tv.ui.compose.resources.label4
import com.belrobex.tv.ui.compose.resources.staticBlack
import com.belrobex.tv.ui.compose.resources.textStrong
import com.zoho.cliq.direct_call_core.entity.AVCallState

/**
 * Chooses between two layouts. subText starts from callDuration() and is then overwritten by the
 * LaunchedEffect whenever the call state changes, so its first value is replaced on first
 * composition.
 */
@Composable
fun CallDetails(
    modifier: Modifier = Modifier,
    callDisplayData: State<CallDisplayData>,
    remoteUserName: () -> String,
    callDuration: () -> String,
) {
    val state = callDisplayData.value.callState
    val ctx = LocalContext.current
    // remember keeps this holder across recompositions, so callDuration() is read here only on
    // first composition.
    val subText = remember { mutableStateOf(callDuration()) }
    // Starts false, so the name-and-status layout shows until CONNECTED is seen. Only HOLD resets
    // it, so a later CALLING or RE_CONNECTING keeps the duration chip visible.
    val isCallConnected = remember { mutableStateOf(false) }

    // Keyed on the state value, so it reruns on each change. For example, CONNECTED to HOLD sets
    // isCallConnected to false and subText to the on-hold label, bringing back the name row.
    LaunchedEffect(state) {
        subText.value = when (state) {
            AVCallState.CALLING -> ctx.resources.getString(R.string.call_status_calling)
            AVCallState.RINGING -> ctx.resources.getString(R.string.call_status_ringing)
            AVCallState.CONNECTING -> ctx.resources.getString(R.string.call_status_connecting)
            // Reconnecting reuses the connecting label rather than a label of its own.
            AVCallState.RE_CONNECTING -> ctx.resources.getString(R.string.call_status_connecting)
            AVCallState.HOLD -> {
                isCallConnected.value = false
                ctx.resources.getString(R.string.call_status_on_hold)
            }
            AVCallState.CONNECTED -> {
                isCallConnected.value = true
                // subText receives the duration at the moment of connecting, but the connected
                // layout reads callDuration() directly and never displays subText.
                callDuration()
            }

            else -> ctx.resources.getString(R.string.call_status_calling)
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The name is limited to one ellipsized line so a long name cannot push the status line
        // out of the 100.dp strip.
        if (isCallConnected.value.not()) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = remoteUserName(),
                color = textStrong,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = label3,
            )

            Text(
                text = subText.value,
                color = textStrong,
                style = label4.copy(textAlign = TextAlign.Start),
            )
        } else {
            Box(
                modifier = Modifier
                    .background(
                        color = fadedLight,
                        RoundedCornerShape(8.dp)
                    )
                    .wrapContentSize()
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                // Shows whatever the lambda returns at the latest recomposition of this Text.
                Text(
                    text = callDuration(),
                    color = textStrong,
                    style = label3,
                )
            }
        }
    }
}


/**
 * Layers the overlay in one full-size Box: the top details and bottom controls appear only while
 * visibility is true, and the status chip and network banner are placed after them so they draw on
 * top.
 */
@Composable
fun CallDetailsWithControls(
    modifier: Modifier = Modifier,
    visibility: State<Boolean>,
    isNetworkConnected: State<Boolean>,
    callDisplayData: State<CallDisplayData>,
    alert: State<Pair<String, Int>?>,
    remoteUserName: () -> String,
    callDuration: () -> String,
    isMicMuted: () -> Boolean,
    isMicAvailable: () -> Boolean,
    isCamMuted: () -> Boolean,
    isCamAvailable: () -> Boolean,
    micButtonFocusRequester: FocusRequester = FocusRequester(),
    endButtonFocusRequester: FocusRequester = FocusRequester(),
    camButtonFocusRequester: FocusRequester = FocusRequester(),

    onCamClickAction: () -> Unit,
    onMicClickAction: () -> Unit,
    onCamButtonFocusChange: (Boolean) -> Unit,
    onMicButtonFocusChange: (Boolean) -> Unit,
    onEndButtonFocusChange: (Boolean) -> Unit,
    endButtonClickAction: () -> Unit
) {

    Box(
        modifier = modifier.fillMaxSize()
    ) {
        if (visibility.value) {
            // Move the initial focus to the first available control.
            if (isMicAvailable()) {
                // Keyed on Unit, so focus is requested once each time this branch enters
                // composition, including each time visibility turns true again. The mic takes
                // priority over the camera, and if neither is available no focus request is made.
                LaunchedEffect(Unit) {
                    micButtonFocusRequester.requestFocus()
                }
            } else if (isCamAvailable()) {
                LaunchedEffect(Unit) {
                    camButtonFocusRequester.requestFocus()
                }
            }

            // The gradient runs from staticBlack at the top to transparent, so the fade sits
            // behind the name at the screen edge.
            val detailsModifier = Modifier
                .background(Brush.verticalGradient(listOf(staticBlack, staticBlack.copy(alpha = 0f))))
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(100.dp)
                .padding(start = 48.dp, top = 20.dp, end = 48.dp, bottom = 24.dp)
            CallDetails(modifier = detailsModifier, callDisplayData, remoteUserName, callDuration)

            // The reverse gradient is transparent at the top and staticBlack at the bottom, behind
            // the controls.
            val controlsModifier = Modifier
                .background(Brush.verticalGradient(listOf(staticBlack.copy(alpha = 0f), staticBlack)))
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .height(100.dp)
                .padding(start = 48.dp, top = 20.dp, end = 48.dp, bottom = 24.dp)
            BottomControlPanel(
                modifier = controlsModifier,
                isMicMuted,
                isMicAvailable,
                isCamMuted,
                isCamAvailable,
                onMicClickAction = onMicClickAction,
                onCamClickAction = onCamClickAction,
                onCallEndClickAction = endButtonClickAction,
                onCamButtonFocusChange = onCamButtonFocusChange,
                onMicButtonFocusChange = onMicButtonFocusChange,
                onLeaveButtonFocusChange = onEndButtonFocusChange,
                micButtonFocusRequester,
                endButtonFocusRequester,
                camButtonFocusRequester
            )
        }

        // Moves the chip below the top strip when it is shown (64.dp) and closer to the edge when
        // it is hidden (30.dp).
        val topPaddingForContainer = if (visibility.value) 64.dp else 30.dp
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = topPaddingForContainer)
        ) {
            // Reconnecting takes precedence over any alert. The alert pair's first value is the
            // chip text and its second is passed as the icon.
            if (callDisplayData.value.callState == AVCallState.RE_CONNECTING) {
                val text = stringResource(R.string.call_status_network_reconnecting)
                InfoChip(text = text, icon = null, isLoading = true)
            } else if (alert.value != null) {
                InfoChip(
                    text = alert.value?.first,
                    size = 16.dp,
                    iconColor = errorDark,
                    icon = alert.value?.second
                )
            }
        }

        // Shown whenever the network is down, even with the controls hidden. It is raised to 90.dp
        // when the bottom panel is visible, otherwise 30.dp.
        if (!isNetworkConnected.value) {
            val bottomPaddingForContainer = if (visibility.value) 90.dp else 30.dp
            Box(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = bottomPaddingForContainer)) {
                WaitingForNetworkBanner()
            }
        }

    }
}
