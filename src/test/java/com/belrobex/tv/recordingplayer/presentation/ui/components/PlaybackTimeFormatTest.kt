package com.belrobex.tv.recordingplayer.presentation.ui.components

import org.junit.Assert.assertEquals
import org.junit.Test

class PlaybackTimeFormatTest {
    @Test
    fun playerTimeShowsHoursOnlyOnceAnHourHasPassed() {
        assertEquals("02:05", getFormattedTime(125_000f))
        assertEquals("59:59", getFormattedTime(3_599_999f))
        // Minutes and seconds stay within the hour and the minute; the hour is not padded.
        assertEquals("1:02:05", getFormattedTime(3_725_000f))
    }
}
