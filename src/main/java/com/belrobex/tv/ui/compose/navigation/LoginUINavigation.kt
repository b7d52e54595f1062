package com.belrobex.tv.ui.compose.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.belrobex.tv.ui.compose.screens.CodeGenerationScreen
import com.belrobex.tv.ui.compose.screens.LoginScreen
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel

@Composable
fun LoginUINavigation(viewModel: LoginUiViewModel) {
    // The controller is remembered, so recomposition keeps the current back stack.
    val navController = rememberNavController()

    // The Unit key makes this run once when the graph enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.fetchCurrentDeviceDateAndTime()
    }

    // Create central navigation graph... where screens will be easily navigate also.
    NavHost(
        navController = navController,
        startDestination = TVScreens.LoginScreen.route
    ) {
        // Show Login screen as a composable for navigation
        composable(TVScreens.LoginScreen.route) {
            // Both destinations get the same viewModel instance, so state set on one screen is
            // visible on the other.
            LoginScreen(navController, viewModel)
        }
        // Show Code generation screen as a composable for navigation
        composable(TVScreens.DeviceCodeGenerationScreen.route) {
            CodeGenerationScreen(navController, viewModel)
        }
    }
}
