package com.belrobex.tv.meetings.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.meeting.model.RTCPMeetingsMember
import com.belrobex.tv.meetings.ui.compose.components.MainStagePlayer
import com.belrobex.tv.meetings.ui.compose.components.SubStagePlayer
import com.belrobex.tv.ui.compose.resources.DarkBlue

/**
 * The shared screen on the main stage, and beside it the main stage player with at most two more
 * speakers under it. The same inset is used on both horizontal sides, while top and bottom differ
 * (25.5 and 30).
 */
@Composable
fun ScreenShareScreenWithActiveSpeakers(
    screenSharePlayer: () -> RTCPMeetingsMember,
    mainStagePlayer: () -> RTCPMeetingsMember,
    stagePlayers: () -> List<RTCPMeetingsMember>,
) {
    val horizontalPadding = 45.dp
    BoxWithConstraints(
        Modifier.fillMaxSize().padding(horizontalPadding, 25.5.dp, horizontalPadding, 30.dp),
        Alignment.Center,
    ) {
        boxWithConstraintsContent(stagePlayers, screenSharePlayer, mainStagePlayer)
    }
}

/**
 * One row holding the stage. When stagePlayers yields any entries, it adds a column with the
 * mainStagePlayer tile plus at most two speaker tiles.
 */
@Composable
fun BoxWithConstraintsScope.boxWithConstraintsContent(
    stagePlayers: () -> List<RTCPMeetingsMember>,
    screenSharePlayer: () -> RTCPMeetingsMember,
    mainStagePlayer: () -> RTCPMeetingsMember,
) {
    Row(
        Modifier.align(Alignment.BottomCenter),
        Arrangement.spacedBy(12.dp),
        Alignment.CenterVertically,
    ) {
        val speakerBox = stagePlayers()
        // The stage gets 3 here against 1 on the speaker column.
        val cornerRadius = 4.dp
        MainStagePlayer(
            Modifier.weight(3f).background(DarkBlue, RectangleShape).clip(RoundedCornerShape(cornerRadius)),
            screenSharePlayer,
        )
        if (speakerBox.isNotEmpty()) {
            Column(
                Modifier.weight(1f),
                Arrangement.spacedBy(8.dp),
                Alignment.CenterHorizontally,
            ) {
                BoxWithConstraints(Modifier.clip(RoundedCornerShape(cornerRadius))) {
                    mainStagePlayerItem(mainStagePlayer)
                }
                // Only the first two speakers get a tile below the main stage player
                for (i4 in speakerBox.indices) {
                    if (i4 < 2) {
                        BoxWithConstraints(Modifier.clip(RoundedCornerShape(cornerRadius))) {
                            subStagePlayerItem(speakerBox, i4)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Sizes the tile from the parent constraints: full width, height three quarters of it, so a width
 * of 400 gives a height of 300.
 */
@Composable
fun BoxWithConstraintsScope.mainStagePlayerItem(player: () -> RTCPMeetingsMember) {
    // quarter is both the height divisor and the corner radius, so changing it changes both.
    val quarter = 4
    SubStagePlayer(
        Modifier.width(maxWidth).height(maxWidth * 3 / quarter).background(DarkBlue, RectangleShape)
            .clip(RoundedCornerShape(quarter.dp)).align(Alignment.Center),
        false,
        false,
        player,
    )
}

@Composable
fun BoxWithConstraintsScope.subStagePlayerItem(speakers: List<RTCPMeetingsMember>, index: Int) {
    val quarter = 4
    // The lambda is rebuilt only when speakers or index differ; otherwise SubStagePlayer receives
    // the same instance.
    val player = remember(speakers, index) { { getPlayerAt(index, speakers) } }
    SubStagePlayer(
        Modifier.width(maxWidth).height(maxWidth * 3 / quarter).background(DarkBlue, RectangleShape)
            .clip(RoundedCornerShape(quarter.dp)).align(Alignment.Center),
        false,
        false,
        player,
    )
}

/**
 * index must lie in 0 until speakers.size or the list access throws. The loop only passes indices
 * that are below both 2 and the list size.
 */
fun getPlayerAt(index: Int, speakers: List<RTCPMeetingsMember>): RTCPMeetingsMember {
    return speakers[index]
}
