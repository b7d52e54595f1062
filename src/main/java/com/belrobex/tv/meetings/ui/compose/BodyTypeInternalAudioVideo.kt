/*
 * Lays out the in-meeting body: a 4:3 stage player, a centred row of mic and camera buttons, then
 * a leave button supplied by the caller. micCamAvailability decides which buttons appear.
 * micCamModel, videoCamModel and memberType decide each button's badge and what its click does.
 * Every click passes a fixed order of checks: when micCamModel or videoCamModel is true, the
 * restriction popup shows; otherwise a SILENT member gets the speaker-restricted toast; only in
 * the remaining case does the caller's callback run. The caller owns all the flags, and this code
 * only reads them and reports clicks, with handleMicClick and handleVideoClick applying the same
 * order outside Compose.
 */
package com.belrobex.tv.meetings.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MicOff
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material.icons.rounded.VideocamOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.meetings.ui.compose.components.SubStagePlayer
import com.belrobex.tv.meetings.ui.compose.components.TopBarButtons
import com.belrobex.tv.meetings.ui.compose.entity.MicCamAvailability
import com.belrobex.tv.meetings.ui.compose.entity.SubIcon
import com.belrobex.tv.ui.compose.resources.DarkBlue
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import app.meeting.model.MemberType
import app.meeting.model.RTCPMeetingsMember

@Composable
fun BodyTypeInternalAudioVideo(
    modifier: Modifier,
    micIsRestricted: Boolean,
    stagePlayer: State<RTCPMeetingsMember?>,
    isMicEnabled: Boolean,
    micCamModel: Boolean,
    videoCamModel: Boolean,
    isVideoEnabled: Boolean,
    memberType: MemberType,
    micCamAvailability: MicCamAvailability,
    leaveButton: @Composable (Modifier) -> Unit,
    onClickMicButton: () -> Unit,
    onClickVideoButton: () -> Unit
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxWidth().then(modifier).padding(horizontal = 24.dp, vertical = 30.dp)
    ) {
        //Stage Player
        BoxWithConstraints(
            modifier = Modifier.align(Alignment.CenterHorizontally).clip(RoundedCornerShape(4.dp))
        ) {
            // Reads the box's measured maximum width so the player's size follows it. For example,
            // a 400.dp limit gives a player 400.dp wide and 300.dp tall.
            val maxWidth = maxWidth
            // 4:3 player area at the full available width
            val modifier =
                Modifier.width(maxWidth).height(maxWidth * 3 / 4).background(DarkBlue)
                    .clip(RoundedCornerShape(4.dp))

            // The stage member is passed as a lambda, so stagePlayer.value is read only where
            // SubStagePlayer calls it, not during this function's composition.
            SubStagePlayer(
                modifier,
                showPrimary = true,
                stagePlayer = { stagePlayer.value }
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge shows when micCamModel is true or the member is SILENT. A null value means
            // the button has no badge.
            val micIcon = if (micCamModel || memberType == MemberType.SILENT) {
                SubIcon(
                    icon = R.drawable.ic_cam_off,
                    color = LightOnPrimary,
                )
            } else null

            // ONLY_MIC and BOTH_SOURCE show the mic button, and ONLY_CAM hides it.
            if (micCamAvailability == MicCamAvailability.ONLY_MIC ||
                micCamAvailability == MicCamAvailability.BOTH_SOURCE
            ) {
                // isEnable is true only when micIsRestricted is true and micCamModel is false.
                // isClickable follows micIsRestricted alone, so a button with micCamModel true
                // still takes clicks and lands in the popup branch. The Mic icon shows while
                // isMicEnabled is false, and MicOff while it is true.
                TopBarButtons(
                    modifier = Modifier,
                    isKeyEventAction = isMicEnabled,
                    isEnable = micIsRestricted && !micCamModel,
                    isClickable = micIsRestricted,
                    subIcon = micIcon,
                    icon = if (!isMicEnabled) Icons.Rounded.Mic else Icons.Rounded.MicOff,
                    buttonFocusRequester = FocusRequester(),
                    onKeyEventAction = {},
                    onClickAction = {
                        if (micCamModel) {
                            // micCamModel is checked before memberType. A SILENT member with
                            // micCamModel true therefore sees the restriction popup, not the
                            // speaker notice.
                            Toast.makeText(
                                context,
                                R.string.restrict_meeting_popup_label,
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (memberType == MemberType.SILENT) {
                            Toast.makeText(
                                context,
                                R.string.speaker_restricted_message,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // Only this branch reaches the caller. The icon changes only once the
                            // caller passes a new isMicEnabled.
                            onClickMicButton()
                        }
                    },
                    onButtonFocusChange = {},
                )
            }
            // The gap is added only when both buttons are shown, so a single button has no stray
            // spacing.
            if (micCamAvailability == MicCamAvailability.BOTH_SOURCE) {
                Spacer(modifier = Modifier.width(20.dp))
            }
            if (micCamAvailability == MicCamAvailability.ONLY_CAM ||
                micCamAvailability == MicCamAvailability.BOTH_SOURCE
            ) {
                // This uses the same badge rule as the mic button, with videoCamModel in place of
                // micCamModel.
                val videoIcon = if (videoCamModel || memberType == MemberType.SILENT) {
                    SubIcon(
                        icon = R.drawable.ic_cam_off,
                        color = LightOnPrimary,
                    )
                } else null
                // Enable and click state also come from micIsRestricted here, combined with
                // videoCamModel rather than micCamModel. The Videocam icon shows while
                // isVideoEnabled is false.
                TopBarButtons(
                    modifier = Modifier,
                    isKeyEventAction = isVideoEnabled,
                    isEnable = micIsRestricted && !videoCamModel,
                    isClickable = micIsRestricted,
                    subIcon = videoIcon,
                    icon = if (!isVideoEnabled) Icons.Rounded.Videocam else Icons.Rounded.VideocamOff,
                    buttonFocusRequester = FocusRequester(),
                    onKeyEventAction = {},
                    onClickAction = {
                        if (videoCamModel) {
                            Toast.makeText(
                                context,
                                R.string.restrict_meeting_popup_label,
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (memberType == MemberType.SILENT) {
                            Toast.makeText(
                                context,
                                R.string.speaker_restricted_message,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            onClickVideoButton()
                        }
                    },
                    onButtonFocusChange = {},
                )
            }
        }
        // A fixed 93.dp gap places the leave button below the controls, whatever the player's
        // height.
        Spacer(modifier = Modifier.height(93.dp))
        //Leave Button
        leaveButton(Modifier.align(Alignment.CenterHorizontally))
    }
}

// The mic and camera buttons' clicks, as ComposableThunkLambda calls them through this file's
// class: a restricted member gets the restriction popup, a SILENT one the speaker notice, anyone
// else the click.
fun handleMicClick(restricted: Boolean, context: Context, memberType: MemberType, onClick: () -> Unit): Unit? {
    // The checks run in the same order as the inline handlers. For example, restricted true with a
    // SILENT member gives the restriction popup, and onClick is not called.
    if (restricted) {
        Toast.makeText(context, R.string.restrict_meeting_popup_label, Toast.LENGTH_LONG).show()
    } else if (memberType == MemberType.SILENT) {
        Toast.makeText(context, R.string.speaker_restricted_message, Toast.LENGTH_LONG).show()
    } else {
        onClick()
    }
    // This always returns Unit and never null, even though the declared type is nullable.
    return Unit
}

/**
 * The call passes through unchanged, so camera clicks get exactly the same checks and messages as
 * mic clicks.
 */
fun handleVideoClick(restricted: Boolean, context: Context, memberType: MemberType, onClick: () -> Unit): Unit? =
    handleMicClick(restricted, context, memberType, onClick)
