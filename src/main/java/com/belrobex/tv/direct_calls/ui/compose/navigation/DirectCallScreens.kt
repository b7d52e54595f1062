package com.belrobex.tv.direct_calls.ui.compose.navigation

import com.zoho.cliq.direct_call_core.entity.CallEndedReason

/**
 * String routes for the call feature's navigation destinations.
 */
sealed class DirectCallScreens(val route: String) {

    /**
     * Primary call screen; also the start destination of the call navigation graph.
     */
    object DirectCallUiScreen : DirectCallScreens("direct_call_ui_screen")

    /**
     * Shown after a call ends with no response. [buildRoute] fills in the
     * [CallEndedReason] route argument.
     */
    object NoResponseScreen : DirectCallScreens("no_response_screen/{callEndedReason}") {

        /**
         * Uses the enum name so CallEndedReason.valueOf on the destination round-trips it, for
         * example reason R gives "no_response_screen/R".
         */
        fun buildRoute(reason: CallEndedReason): String =
            "no_response_screen/${reason.name}"
    }
}
