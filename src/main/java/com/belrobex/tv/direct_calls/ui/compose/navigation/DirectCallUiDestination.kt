package com.belrobex.tv.direct_calls.ui.compose.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import com.belrobex.tv.direct_calls.ui.compose.screens.DirectCallUiScreen
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel

/**
 * The call screen route's content (see DirectCallNavigation) in its compiled form, with the
 * composer and changed flags passed by hand, as DispatchingFunction3 calls it.
 */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS", "FunctionName")
internal fun DirectCallUiDestination(viewModel: DirectCallsViewModel, entry: NavBackStackEntry, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = { DirectCallUiScreen(viewModel) }
    (content as (Composer, Int) -> Unit)(composer, changed)
}
