/*
 * Renders one meeting participant as a fixed-size column: a profile image loaded through CoilImage
 * from a URL built from the participant's rtcpUserId, with R.drawable.profile passed as well, then
 * a name area. While getName() returns null, the name area is a shimmering gray placeholder. Once
 * a name exists, it becomes a dark rounded label showing the name on one line, ellipsized when it
 * does not fit.
 */
package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.authentication.service.LoginConstant
import com.belrobex.tv.ui.compose.component.CoilImage
import com.belrobex.tv.ui.compose.resources.caption2
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import app.meeting.model.RTCPMeetingsMember

@Composable
fun ParticipantsCard(
    modifier: Modifier,
    meetingParticipant: RTCPMeetingsMember,
) {
    // The 60x52 dp base size is applied first and the caller's modifier is chained after it with
    // then, so callers can add behaviour or tighten the size on top of this default.
    Column(
        modifier = Modifier
            .width(60.dp)
            .height(52.dp)
            .then(modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CoilImage(
            Modifier,
            LoginConstant.getContactsProfilePicApiUrl(meetingParticipant.rtcpUserId),
            28,
            R.drawable.profile
        )
        Spacer(modifier = Modifier.height(6.dp))
        // A null name selects the placeholder branch, so the card swaps to the real label on a
        // later recomposition once getName() returns a value.
        if (meetingParticipant.getName() == null) {
            // Shimmering placeholder while the participant's name is not known yet
            Row(
                modifier = Modifier
                    .width(30.dp)
                    .placeholder(
                        visible = true,
                        color = Color.Gray,
                        shape = RoundedCornerShape(4.dp),
                        highlight = PlaceholderHighlight.shimmer(highlightColor = Color.White)
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The empty Text gives the Row the height of one text line for the placeholder to
                // paint over; a Row with no children would measure zero height and the shimmer
                // would not show.
                Text(text = "")
            }
        } else {
            // The label spans the card's width, so with 60 dp and 4 dp of horizontal padding on
            // each side, the name gets 52 dp before the ellipsis is applied.
            BoxWithConstraints(
                modifier = Modifier
                    .height(18.dp)
                    .fillMaxWidth(fraction = 1f)
                    .background(Color(0xFF1B1B1B), RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                // getName() is read again here and has a nullable type, so the empty-string
                // fallback only satisfies the type; this branch is reached only after a non-null
                // check.
                val participantName = meetingParticipant.getName() ?: ""
                Text(
                    text = participantName,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = caption2
                )
            }
        }
    }
}
