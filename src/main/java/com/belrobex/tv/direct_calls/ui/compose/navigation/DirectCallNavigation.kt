/*
 * Hosts the call feature's two-destination navigation graph and turns call-ended events from the
 * view model into either navigation or finishing the activity. The current event is read during
 * composition and keys a LaunchedEffect. That effect acts on the event and then calls
 * resetNavigationEvent, so a handled event is not replayed. The no-response route carries the end
 * reason as its enum name, and the destination parses it back.
 */
package com.belrobex.tv.direct_calls.ui.compose.navigation

import android.app.Activity
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.belrobex.tv.direct_calls.ui.compose.screens.DirectCallUiScreen
import com.belrobex.tv.direct_calls.ui.compose.screens.NoResponseScreen
import com.belrobex.tv.direct_calls.ui.compose.utils.CallEndedNavigationEvent
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel
import com.zoho.cliq.direct_call_core.entity.CallEndedReason

/**
 * Navigation graph for the call feature, starting at `direct_call_ui_screen`.
 *
 * On [CallEndedNavigationEvent.NavigateToNoResponse] the graph moves to the no-response screen,
 * popping the call screen off the back stack.
 *
 * On [CallEndedNavigationEvent.FinishWithToast] a short toast is shown and the activity is finished.
 */
@Composable
fun DirectCallNavigation(
    callUiViewModel: DirectCallsViewModel,
) {
    val navController = rememberNavController()
    val startDestination = DirectCallScreens.DirectCallUiScreen.route
    val context = LocalContext.current
    // This is null when the context is not an Activity, and then the finish step below does
    // nothing.
    val activity = context as? Activity

    val callEndedNavigationEvent = callUiViewModel.callEndedNavigationEvent.value
    // A new key cancels any running effect and starts this block again.
    LaunchedEffect(callEndedNavigationEvent) {
        // Binding to a local lets each branch use its subtype's fields, such as callEndedReason
        // and message.
        when (val event = callUiViewModel.callEndedNavigationEvent.value) {
            is CallEndedNavigationEvent.NavigateToNoResponse -> {
                navController.navigate(DirectCallScreens.NoResponseScreen.buildRoute(event.callEndedReason)) {
                    // Removing the call screen inclusively means Back from the no-response screen
                    // does not return to the ended call.
                    popUpTo(DirectCallScreens.DirectCallUiScreen.route) { inclusive = true }
                }
                // Clearing the event after handling it stops a later recomposition from navigating
                // a second time.
                callUiViewModel.resetNavigationEvent()
            }
            is CallEndedNavigationEvent.FinishWithToast -> {
                Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                // Ending the activity closes the whole call feature, not just this graph.
                activity?.finish()
                callUiViewModel.resetNavigationEvent()
            }
            CallEndedNavigationEvent.None -> Unit
        }
    }

    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        // Start destination, shown while the call is active.
        composable(DirectCallScreens.DirectCallUiScreen.route) {
            DirectCallUiScreen(callUiViewModel)
        }
        // The argument name must match the {callEndedReason} placeholder in
        // NoResponseScreen.route.
        composable(
            route = DirectCallScreens.NoResponseScreen.route,
            arguments = listOf(
                navArgument("callEndedReason") {
                    type = NavType.StringType
                }
            )
        ) { entry ->
            val callEndedReason = entry.arguments?.getString("callEndedReason") ?: ""
            // buildRoute writes reason.name, so valueOf maps the segment back to the constant. Any
            // other string, including the empty fallback, makes valueOf throw
            // IllegalArgumentException.
            NoResponseScreen(navController, callUiViewModel, CallEndedReason.valueOf(callEndedReason))
        }
    }
}
