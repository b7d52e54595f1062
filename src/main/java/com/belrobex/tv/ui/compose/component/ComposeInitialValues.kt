package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableIntStateOf

// The initial values that these files' composables remember, as DependencyFactory hands them out.

/** ScheduledMeetingSection's focused item index, saved across recreation; it starts at 0. */
object ScheduledMeetingSectionValues {
    fun provideValue() = mutableIntStateOf(0)
}

/** UpcomingMeetingCard's interaction source for its button. */
object UpcomingMeetingCardValues {
    fun provideValue() = MutableInteractionSource()
}
