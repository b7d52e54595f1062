/*
 * Fixed set of screen destinations, each holding its navigation route string.
 */
package com.belrobex.tv.ui.compose.navigation

sealed class TVScreens(val route: String) {
    object LoginScreen : TVScreens("login_screen")
    object DeviceCodeGenerationScreen : TVScreens("device_code_generation_screen")
}
