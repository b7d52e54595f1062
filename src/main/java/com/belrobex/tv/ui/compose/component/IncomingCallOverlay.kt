package com.belrobex.tv.ui.compose.component

import androidx.compose.runtime.MutableState
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.belrobex.tv.direct_calls.service.RingtonePlayer
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity
import com.belrobex.tv.direct_calls.ui.compose.utils.DirectCallPermissionHandler
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import kotlinx.coroutines.launch

/**
 * Overlay that displays the incoming call card on top of the HomePage
 * while the view model reports an incoming call.
 */
@Composable
fun IncomingCallOverlay(homePageViewModel: HomePageViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val callUiShown = remember { mutableStateOf(false) }
    val pendingIncomingCallId = remember { mutableStateOf<String?>(null) }

    // Answers the pending call and opens the call screen on success
    val answerCall: () -> Unit = remember(scope, homePageViewModel, context) {
        {
            // Does nothing if no call id is pending.
            pendingIncomingCallId.value?.let { callId ->
                // Cleared before answering, whether or not answering succeeds, so a second grant
                // does not answer again and a failed answer is not retried with a stale id.
                pendingIncomingCallId.value = null
                scope.launch {
                    val result = homePageViewModel.answerCall(callId)
                    if (result.status == TvResult.Status.SUCCESS) {
                        // The answered call's card closes: unlike the home screen, the overlay's
                        // screens don't rebuild it from the wrapper's pending call when they resume.
                        homePageViewModel.dismissIncomingCall()
                        val intent = Intent(context.applicationContext, DirectCallUiActivity::class.java)
                        intent.putExtra("remote_user_id", homePageViewModel.incomingCallData.value?.callerUserId)
                        // Falls back to callerFullname when callerName is null; both are read when
                        // answering finishes, not when the call was accepted.
                        intent.putExtra("remote_user_name", homePageViewModel.incomingCallData.value?.callerName
                            ?: homePageViewModel.incomingCallData.value?.callerFullname)
                        intent.putExtra("is_incoming_call", true)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    val clearPendingCallId = remember { { pendingIncomingCallId.value = null } }

    DirectCallPermissionHandler(callUiShown, answerCall, clearPendingCallId)

    // The card is composed only while the view model flags an incoming call.
    if (homePageViewModel.shouldShowIncomingCallUI.value) {
        // Accepting does not answer yet: it stores the call id and sets callUiShown, handing off
        // to DirectCallPermissionHandler, which holds answerCall and clearPendingCallId.
        val onIncomingCallReceived = remember {
            { callId: String ->
                RingtonePlayer.stop()
                pendingIncomingCallId.value = callId
                callUiShown.value = true
            }
        }

        val rejectCall: (String) -> Unit = remember(homePageViewModel) {
            { callId ->
                RingtonePlayer.stop()
                homePageViewModel.rejectCall(callId)
            }
        }

        // The call id is ignored; the view model dismisses without one.
        val dismissIncomingCall: (String) -> Unit = remember(homePageViewModel) {
            {
                RingtonePlayer.stop()
                homePageViewModel.dismissIncomingCall()
            }
        }

        IncomingCallCard(
            homePageViewModel.incomingCallData.value,
            onIncomingCallReceived,
            rejectCall,
            dismissIncomingCall
        )
    }
}

// The incoming call card's accept, as DrawerActionLambda calls it through this file's class: the
// ringtone stops and the call id is kept for the permission handler, whose flag is raised.
fun onIncomingCallReceived(pendingIncomingCallId: MutableState<String?>, callUiShown: MutableState<Boolean>, callId: String): Unit? {
    RingtonePlayer.stop()
    pendingIncomingCallId.value = callId
    callUiShown.value = true
    return Unit
}
