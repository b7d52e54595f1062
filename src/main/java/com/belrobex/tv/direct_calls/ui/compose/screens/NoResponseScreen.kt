/*
 * Renders a full-screen TV layout for a call that ended without connecting: a top gradient band
 * with the remote user's name and a reason-specific message, a centered avatar, and a bottom band
 * with two buttons. The message resource is picked from CallEndedReason before the layout is
 * built, and the name and id are read from the view model's callDisplayData. Focus goes to the
 * leave button once, on entry. Both the system back action and that button finish the hosting
 * Activity. The call-back button calls resetForCallback on the view model, then navigates to the
 * call UI and drops this screen from the back stack.
 */
package com.belrobex.tv.direct_calls.ui.compose.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.navigation.NavController
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.direct_calls.ui.compose.component.ProfileWithIcon
import com.belrobex.tv.direct_calls.ui.compose.navigation.DirectCallScreens
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel
import com.belrobex.tv.ui.compose.component.TvButton
import com.belrobex.tv.ui.compose.resources.BgWhite
import com.belrobex.tv.ui.compose.resources.IconDisabled
import com.belrobex.tv.ui.compose.resources.Label3
import com.belrobex.tv.ui.compose.resources.Label4
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.compose.resources.StaticWhite
import com.belrobex.tv.ui.compose.resources.Success
import com.belrobex.tv.ui.compose.resources.SuccessDark
import com.belrobex.tv.ui.compose.resources.SuccessLight
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.zoho.cliq.direct_call_core.entity.CallEndedReason

/**
 * Shown when a direct call ends without being connected; offers to leave or to call back.
 */
@Composable
fun NoResponseScreen(
    navController: NavController,
    directCallsViewModel: DirectCallsViewModel,
    callEndedReason: CallEndedReason
) {
    // The cast requires the composition's context to be the Activity itself; any other context
    // type makes it throw ClassCastException.
    val activity = LocalContext.current as Activity
    // remember keeps one FocusRequester across recompositions, so the one-time focus request below
    // still targets the requester attached to the leave button.
    val backHomeFocusRequester = remember { FocusRequester() }
    val callBackFocusRequester = remember { FocusRequester() }

    // Message depends on why the call ended
    val messageRes = when (callEndedReason) {
        // Each branch yields a string resource id that stringResource turns into the subtitle. The
        // three timeout reasons share one id, so RINGING_TIMEOUT and INITIATING_TIMEOUT show the
        // same text. Any reason not listed falls to the else id.
        CallEndedReason.DECLINED -> 2132082777
        CallEndedReason.OUTGOING_CONNECTING_TIMEOUT,
        CallEndedReason.INITIATING_TIMEOUT,
        CallEndedReason.RINGING_TIMEOUT -> 2132082784
        CallEndedReason.MISSED_ON_BUSY -> 2132082773
        else -> 2132082782
    }

    // Keyed on Unit, this runs once when the screen enters composition and not on recomposition.
    // Effects run after the composition is applied, so the requester is already attached to its
    // button when requestFocus is called.
    LaunchedEffect(Unit) {
        backHomeFocusRequester.requestFocus()
    }

    // Because the handler is always enabled, back closes the Activity instead of popping the
    // navigation stack to an earlier screen.
    BackHandler(true) {
        activity.finish()
    }

    Box(
        modifier = Modifier
            .focusable()
            .background(BgWhite)
            .fillMaxSize()
    ) {
        // The band fades from opaque black to fully transparent over 100dp, keeping the name and
        // message readable against the background.
        Column(
            modifier = Modifier
                .background(Brush.verticalGradient(listOf(StaticBlack, StaticBlack.copy(alpha = 0f))))
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(100.dp)
                .padding(top = 28.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With maxLines 1 and ellipsis, a long name is cut to a single line rather than
            // pushing the message down out of the 100dp band.
            Text(
                text = directCallsViewModel.callDisplayData.value.remoteUserName.toString(),
                modifier = Modifier.fillMaxWidth(),
                color = TextStrong,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Label3
            )
            Text(
                text = stringResource(messageRes),
                color = TextStrong,
                style = Label4.copy(textAlign = TextAlign.Start)
            )
        }

        ProfileWithIcon(
            modifier = Modifier
                .align(Alignment.Center)
                .size(82.dp),
            iconTint = IconDisabled,
            userId = directCallsViewModel.callDisplayData.value.remoteUserId.toString(),
            userName = directCallsViewModel.callDisplayData.value.remoteUserName.toString(),
            icon = null
        )

        // This band mirrors the top one with the gradient reversed, darkest at the bottom edge.
        // The 24dp spacing is centered, so the pair of 200dp buttons sits in the middle of the
        // row.
        Row(
            modifier = Modifier
                .background(Brush.verticalGradient(listOf(StaticBlack.copy(alpha = 0f), StaticBlack)))
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .height(100.dp)
                .padding(start = 48.dp, top = 20.dp, end = 48.dp, bottom = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Bottom
        ) {
            // Leave button: its click finishes the Activity, the same as back, and it carries
            // backHomeFocusRequester, which receives the initial focus.
            TvButton(
                { activity.finish() },
                2131230905,
                stringResource(2132082814),
                Modifier
                    .width(200.dp)
                    .height(56.dp),
                backHomeFocusRequester
            )

            // Unfocused, the button shows a 10% alpha tint of Success with SuccessDark content.
            // When focused, it switches to a StaticWhite container with SuccessLight content.
            val callBackColors = ButtonDefaults.colors(
                containerColor = Success.copy(alpha = 0.1f),
                contentColor = SuccessDark,
                focusedContainerColor = StaticWhite,
                focusedContentColor = SuccessLight
            )

            TvButton(
                {
                    // resetForCallback runs synchronously before navigate, so its changes to
                    // view-model state are made before the call UI route is composed.
                    directCallsViewModel.resetForCallback()
                    navController.navigate(DirectCallScreens.DirectCallUiScreen.route) {
                        // inclusive = true removes this screen as well as anything above it, so
                        // back from the call UI does not return to this screen.
                        popUpTo(DirectCallScreens.NoResponseScreen.route) {
                            inclusive = true
                        }
                    }
                },
                2131231298,
                stringResource(2132082775),
                Modifier
                    .width(200.dp)
                    .height(56.dp),
                callBackFocusRequester,
                colors = callBackColors
            )
        }
    }
}
