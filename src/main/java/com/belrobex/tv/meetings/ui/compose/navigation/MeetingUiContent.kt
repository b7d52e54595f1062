package com.belrobex.tv.meetings.ui.compose.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import com.belrobex.tv.meetings.ui.compose.MeetingUi
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel

/**
 * The meeting route's content (see addConsentScreenRoute) in its compiled form, with the composer
 * and changed flags passed by hand, as DispatchingFunction3 calls it.
 */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
internal fun meetingUiContent(viewModel: MeetingUiViewModel, entry: NavBackStackEntry, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = { MeetingUi(viewModel) }
    (content as (Composer, Int) -> Unit)(composer, changed)
}
