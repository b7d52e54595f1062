/*
 * Builds the meeting screen of a TV app and picks one of several layouts from how many stage
 * players there are. Each of the three State parameters is read during composition, so a change to
 * any of them recomposes the screen. With no stage players the main-stage player is shown alone.
 * With one, it shares a row with the main player. With two to six, the stage players flank a
 * larger main player in two columns, with a strip of participant cards below. Higher counts draw
 * nothing inside the padded box.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.belrobex.tv.meetings.ui.compose.components.MainStagePlayer
import com.belrobex.tv.meetings.ui.compose.components.ParticipantsCard
import com.belrobex.tv.meetings.ui.compose.components.SubStagePlayer
import com.belrobex.tv.ui.compose.resources.CallOut1
import com.belrobex.tv.ui.compose.resources.DarkBlue
import com.belrobex.tv.ui.compose.resources.LightOnPrimary

import app.meeting.model.RTCPMeetingsMember

/**
 * Each player composable is handed a lambda that reads the current member from State when it is
 * called, rather than a member value fixed at this call, and the lambda may yield null.
 */
@Composable
fun ActiveSpeakerScreen(
    participantsData: State<List<RTCPMeetingsMember>>,
    mainStagePlayer: State<RTCPMeetingsMember?>,
    stagePlayers: State<List<RTCPMeetingsMember>>,
) {
    // Insets every layout by 45dp at the sides, 25dp at the top and 30dp at the bottom. The
    // align(Alignment.Center) calls on the direct children refer to this box's scope.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 45.dp, top = 25.dp, end = 45.dp, bottom = 30.dp)
    ) {
        // Read once per composition, so the branch and every loop below work from the same count
        // until State changes and recomposes the screen.
        val subPlayersSize = stagePlayers.value.size

        // Counts above six fall through to the empty else branch, which leaves the screen blank
        // apart from the padding.
        when (subPlayersSize) {
            0 -> {
                // This inner box measures its own constraints, so maxHeight is the padded screen
                // height. For example, a maxHeight of 400dp gives a 533.33dp wide player.
                BoxWithConstraints(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .align(Alignment.Center),
                    contentAlignment = Alignment.Center,
                ) {
                    // 4:3 main stage sized from the available height
                    MainStagePlayer(
                        Modifier
                            .width(maxHeight * 4 / 3)
                            .height(maxHeight)
                            .background(DarkBlue)
                            .clip(RoundedCornerShape(8.dp))
                            .align(Alignment.Center)
                    ) {
                        // May be null when no main-stage member is set, and MainStagePlayer
                        // receives that null as it is.
                        mainStagePlayer.value
                    }
                }
            }
            // The single stage player goes on the left and the main player on the right, both at
            // the same size.
            1 -> {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .align(Alignment.Center)
                ) {
                    // With weight(1f) on both boxes, each half gets an equal share of the row
                    // width left after the 8dp spacer. Height follows width at 3:4, so a 400dp
                    // half is 300dp tall.
                    BoxWithConstraints(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        MainStagePlayer(
                            Modifier
                                .width(maxWidth)
                                .height(maxWidth * 3 / 4)
                                .background(DarkBlue)
                                .clip(RoundedCornerShape(8.dp))
                                .align(Alignment.Center)
                        ) {
                            // This branch only runs when the list has one entry. The guard returns
                            // null, rather than throwing, if the list has emptied by the time the
                            // lambda is read.
                            if (stagePlayers.value.isNotEmpty()) {
                                stagePlayers.value[0]
                            } else {
                                null
                            }
                        }
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    BoxWithConstraints(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Uses the same sizing as the left half, so both tiles stay the same size.
                        MainStagePlayer(
                            Modifier
                                .width(maxWidth)
                                .height(maxWidth * 3 / 4)
                                .background(DarkBlue)
                                .clip(RoundedCornerShape(8.dp))
                                .align(Alignment.Center)
                        ) {
                            mainStagePlayer.value
                        }
                    }
                }
            }
            // Two to six stage players use a three-column row. Any list within this range splits
            // between the side columns, with at most three tiles per side.
            2, 3, 4, 5, 6 -> {
                // Stacks the player row above the optional participant strip and centres both.
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The 1:3:1 weights share the row width left after the two 12dp spacers. For a
                    // 1000dp row, 976dp remains, so each side column is 195.2dp and the main
                    // column 585.6dp. That puts the main player at 439.2dp tall.
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Even-indexed stage players on the left
                        Column(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .weight(1f)
                                .clip(RoundedCornerShape(4.dp)),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // Walks every index but draws only the even ones. With five players,
                            // indices 0, 2 and 4 go left, and 1 and 3 are drawn on the right by
                            // the loop below.
                            for (index in stagePlayers.value.indices) {
                                if (index % 2 == 0) {
                                    // Each tile's box takes the column width as maxWidth, so a
                                    // tile is as wide as its column and three quarters as tall.
                                    // The column spaces tiles 12dp apart.
                                    BoxWithConstraints(
                                        modifier = Modifier.clip(RoundedCornerShape(4.dp)),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        SubStagePlayer(
                                            Modifier
                                                .width(maxWidth)
                                                .height(maxWidth * 3 / 4)
                                                .background(DarkBlue)
                                                .clip(RoundedCornerShape(4.dp))
                                                .align(Alignment.Center)
                                        ) {
                                            // The index comes from indices, so it is in range when
                                            // the loop runs. The check returns null instead of
                                            // throwing if the list has shrunk by the time the
                                            // lambda is read.
                                            if (index < stagePlayers.value.size) {
                                                stagePlayers.value[index]
                                            } else {
                                                null
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        // Takes three fifths of the shared width, so the main player is three
                        // times as wide as each side tile and scales the same way.
                        BoxWithConstraints(
                            modifier = Modifier
                                .weight(3.0f)
                                .clip(RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Height is derived from width, so the tile grows with the row, not
                            // with the screen height.
                            MainStagePlayer(
                                Modifier
                                    .height(maxWidth * 3 / 4)
                                    .width(maxWidth)
                                    .background(DarkBlue)
                                    .clip(RoundedCornerShape(8.dp))
                                    .align(Alignment.Center)
                            ) {
                                mainStagePlayer.value
                            }
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        // Odd-indexed stage players on the right
                        Column(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .weight(1f)
                                .clip(RoundedCornerShape(4.dp)),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // Mirrors the left column. With two players the right column holds
                            // only index 1, so the columns stay balanced up to a one-tile
                            // difference.
                            for (index in stagePlayers.value.indices) {
                                if (index % 2 == 1) {
                                    BoxWithConstraints(
                                        modifier = Modifier.clip(RoundedCornerShape(4.dp)),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // Only draws a tile for an index that is still in range
                                        // when this box is composed. The inner check covers the
                                        // same case again when the lambda is read later.
                                        if (index < stagePlayers.value.size) {
                                            SubStagePlayer(
                                                Modifier
                                                    .height(maxWidth * 3 / 4)
                                                    .width(maxWidth)
                                                    .background(DarkBlue)
                                                    .clip(RoundedCornerShape(4.dp))
                                                    .align(Alignment.Center)
                                            ) {
                                                if (index < stagePlayers.value.size) {
                                                    stagePlayers.value[index]
                                                } else {
                                                    null
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The strip exists only in this branch, and only when at least one participant
                    // is present. Its 12dp spacer is skipped with it, so the player row stays
                    // centred alone.
                    if (participantsData.value.isNotEmpty()) {
                        // Takes the list once, so the card count and the overflow badge below are
                        // both computed from the same snapshot.
                        val imageRenderList = participantsData.value
                        Spacer(modifier = Modifier.height(12.dp))
                        Row {
                            // The strip's background is drawn before the padding is applied, so
                            // the padding insets the cards inside that background.
                            LazyRow(
                                modifier = Modifier
                                    .background(Color(0xFF212427), RoundedCornerShape(4.dp))
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Beyond ten participants only nine cards are shown, followed by an overflow count
                                val participantsSumArray = imageRenderList.subList(
                                    0,
                                    if (imageRenderList.size <= 10) imageRenderList.size else 9
                                )
                                // Indexes into the trimmed sublist. With exactly ten participants
                                // all ten cards appear and no badge follows. With eleven, nine
                                // cards are shown and the badge reads "+2".
                                items(participantsSumArray.size) { index ->
                                    ParticipantsCard(Modifier, participantsSumArray[index])
                                }
                            }
                            // The same threshold as the sublist above. The two must stay in step
                            // so that cards and badge together account for every participant.
                            if (imageRenderList.size > 10) {
                                Spacer(modifier = Modifier.width(12.dp))
                                // A fixed 68 by 64dp tile sits after the strip, on the same
                                // background as the strip.
                                Row(
                                    modifier = Modifier
                                        .background(Color(0xFF212427), RoundedCornerShape(4.dp))
                                        .width(68.dp)
                                        .height(64.dp),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The badge counts participants beyond the nine cards. For
                                    // example, 13 participants read "+4".
                                    val addedParticipantsCount = imageRenderList.size - 9
                                    Text(
                                        text = "+$addedParticipantsCount",
                                        color = LightOnPrimary,
                                        style = CallOut1
                                    )
                                }
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
