/*
 * Shows a centered greeting with the authenticated user's name above a localized message saying
 * there are no upcoming meetings.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.Label2
import com.belrobex.tv.ui.compose.resources.Title3
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

@Composable
fun NoMeetingCard(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The name is read from the static authenticator each time this composes and is put into
        // the welcome_user format string; if username is nullable, a null value shows as the word
        // null, because toString is called on it.
        Text(
            text = stringResource(
                R.string.welcome_user,
                BelrobexWebSocketConnectionHandler.authenticator.username.toString()
            ),
            style = Label2,
            color = textStrong
        )
        // An 8dp gap separates the smaller Label2 greeting from the larger Title3 message.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.no_upcoming_meetings),
            style = Title3,
            color = textStrong
        )
    }
}
