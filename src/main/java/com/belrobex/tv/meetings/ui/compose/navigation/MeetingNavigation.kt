/*
 * Builds the navigation graph, which opens on the consent screen and can also show the meeting
 * screen. MeetingNavigation creates the controller and host, then addConsentScreenRoute registers
 * both routes inside the host's builder. The same meeting view model instance goes to both
 * screens, so they share its state.
 */
package com.belrobex.tv.meetings.ui.compose.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.belrobex.tv.meetings.ui.compose.ConsentScreen
import com.belrobex.tv.meetings.ui.compose.MeetingUi
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel

@Composable
fun MeetingNavigation(
    consentScreenViewModel: ConsentScreenViewModel,
    meetingUiViewModel: MeetingUiViewModel
) {
    // The controller is remembered, so the same instance and back stack survive recomposition.
    val navController  = rememberNavController();

    NavHost(
        navController = navController,
        startDestination = MeetingScreens.ConsentScreen.route
    ) {
        addConsentScreenRoute(navController, consentScreenViewModel, meetingUiViewModel, this)
    }
}

// The consent and meeting routes of the graph.
internal fun addConsentScreenRoute(
    navController: NavHostController,
    consentScreenViewModel: ConsentScreenViewModel,
    meetingUiViewModel: MeetingUiViewModel,
    builder: NavGraphBuilder
) {
    // The route strings come from MeetingScreens, so registered routes always match the start
    // destination. Only the consent screen is given the controller.
    builder.composable(MeetingScreens.ConsentScreen.route) {
        ConsentScreen(navController, consentScreenViewModel, meetingUiViewModel)
    }
    builder.composable(MeetingScreens.MeetingUi.route) {
        MeetingUi(meetingUiViewModel)
    }
}
