/*
 * Each screen object carries the route string used to register and reach it.
 */
package com.belrobex.tv.meetings.ui.compose.navigation

sealed class MeetingScreens(val route : String) {
    object ConsentScreen : MeetingScreens("consent_screen")
    object MeetingUi : MeetingScreens("meeting_ui")
}
