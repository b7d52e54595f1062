/*
 * Checks the colour getCallStatusColor gives recent-call rows. Connected calls in either direction
 * get a success colour, and incoming missed or declined calls get an error colour. An outgoing
 * missed call gets the muted IconSub. With false the expected colours are the dark shades; with
 * true they are the light or bright ones.
 */
package com.belrobex.tv.ui.compose.component

import com.belrobex.tv.domain.entity.CallUiState.CallStatus
import com.belrobex.tv.ui.compose.resources.ErrorBright
import com.belrobex.tv.ui.compose.resources.ErrorDark
import com.belrobex.tv.ui.compose.resources.IconSub
import com.belrobex.tv.ui.compose.resources.SuccessDark
import com.belrobex.tv.ui.compose.resources.SuccessLight
import org.junit.Assert.assertEquals
import org.junit.Test

class CallStatusColorTest {
    @Test
    fun recentCallsShowMissedAndDeclinedInTheErrorColourAndConnectedInTheSuccessColour() {
        assertEquals(SuccessDark, getCallStatusColor(CallStatus.Incoming, false))
        assertEquals(SuccessLight, getCallStatusColor(CallStatus.Outgoing, true))
        assertEquals(ErrorDark, getCallStatusColor(CallStatus.IncomingMissed, false))
        assertEquals(ErrorBright, getCallStatusColor(CallStatus.IncomingDeclined, true))
        // A call the other side did not pick up is muted, not an error, for the caller.
        assertEquals(IconSub, getCallStatusColor(CallStatus.OutgoingMissed, false))
    }
}
