/*
 * Draws the in-meeting top bar for a TV screen: the title, a line with the recording dot, timer
 * and participant count, then a row of buttons for the mic, the controls drawer and leaving. It
 * also provides a pointer-tipped dropdown box that can be shifted to a given offset. Nearly every
 * input arrives as a lambda and is invoked only where its value is needed. The caller owns the
 * state and receives clicks, focus changes and key events through callbacks. When the bar appears,
 * focus moves to the mic button, or to the controls button when there is no mic button.
 */
package com.belrobex.tv.meetings.ui.compose

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MicOff
import androidx.compose.material.icons.rounded.RadioButtonChecked
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.belrobex.tv.R
import com.belrobex.tv.meetings.ui.compose.entity.FocusableButtonColors
import com.belrobex.tv.meetings.ui.compose.entity.SubIcon
import com.belrobex.tv.ui.compose.component.BelrobexTopBarButtons
import com.belrobex.tv.ui.compose.component.JoinLeaveButton
import com.belrobex.tv.ui.compose.resources.Body1
import com.belrobex.tv.ui.compose.resources.Caption2
import com.belrobex.tv.ui.compose.resources.Chillie
import com.belrobex.tv.ui.compose.resources.CustomButtonDisabledBackground
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import com.belrobex.tv.ui.compose.resources.LightOnPrimaryContainer
import app.meeting.model.MemberType
import app.meeting.model.RTCPMeetingsMember

/**
 * Wraps content in a rounded panel with a small rotated square acting as a pointer.
 * isAnchorTiedToStart puts that pointer on the top edge, otherwise on the bottom edge. A null
 * offset leaves the panel where its parent places it.
 */
@Composable
fun LeaveButtonDropdown(
  controlsButtonOffset: IntOffset? = null,
  isAnchorTiedToStart: Boolean,
  content: @Composable () -> Unit
) {
  Box(modifier = Modifier.let { modifier ->
    if (null != controlsButtonOffset) {
      // The lambda form of offset applies the shift during layout.
      modifier.offset { controlsButtonOffset }
    } else {
      modifier
    }
  }) {
    // Rotated square acting as the dropdown's pointer
    Box(
      modifier = Modifier
        .align(if (isAnchorTiedToStart) Alignment.TopCenter else Alignment.BottomCenter)
        .size(16.dp)
        .rotate(45f)
        .background(CustomButtonDisabledBackground, shape = RoundedCornerShape(size = 0.5.dp))
    )

    // This panel is drawn after the pointer in the same colour, so only the rotated tip that
    // sticks past its edge shows as a point.
    Box(
      modifier = Modifier
        .align(Alignment.Center)
        .background(
          color = CustomButtonDisabledBackground,
          shape = RoundedCornerShape(4.dp)
        )
        .padding(6.dp)
    ) {
      content()
    }
  }
}

@Composable
fun MeetingTopBarWithControls(
  meetingTitle: () -> String,
  meetingTimer: () -> String,
  subStagePlayer: () -> RTCPMeetingsMember,
  isMicMuted: () -> Boolean,
  isMicAvailable: () -> Boolean,
  isMicUnMuteRestricted: () -> Boolean,
  isCamUnMuteRestricted: () -> Boolean,
  participantsCount: () -> String,
  isRecording: State<Boolean>,
  isScreenShareEnabled: () -> Boolean,
  drawerState: () -> DrawerState,
  micButtonFocusRequester: () -> FocusRequester,
  controlsButtonFocusRequester: () -> FocusRequester,
  controlsButtonBackgroundColor: () -> Color,
  controlsButtonContentColor: () -> Color,
  leaveButtonText: @Composable () -> String,
  onKeyEventAction: () -> Unit,
  onControlsButtonClickAction: () -> Unit,
  onMicClickAction: () -> Unit,
  onControlsButtonOffsetChange: (IntOffset) -> Unit,
  onControlsButtonFocusChange: (Boolean) -> Unit,
  onMicButtonFocusChange: (Boolean) -> Unit,
  onLeaveButtonFocusChange: (Boolean) -> Unit,
  memberType: MemberType,
  visibility: () -> Boolean,
  leaveButtonClickAction: () -> Unit
) {
  // Captured here because the Toasts are built inside onClick, which runs outside composition
  // where LocalContext cannot be read.
  val localContext = LocalContext.current

  // If visibility() is false, nothing is composed, including the focus effect below. Each time the
  // bar reappears it re-enters composition and requests focus again.
  if (visibility()) {
    // The gradient goes from 60% alpha at 10% height to 20% at 90%, then to fully transparent at
    // the bottom edge, so the bar fades into the content beneath.
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .background(
          Brush.verticalGradient(
            0.1f to LightOnPrimaryContainer.copy(alpha = 0.6f),
            0.9f to LightOnPrimaryContainer.copy(alpha = 0.2f),
            1f to LightOnPrimaryContainer.copy(alpha = 0f)
          )
        )
        .padding(
          start = 45.dp,
          end = 45.dp,
          bottom = 0.dp,
          top = 30.dp
        ),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Start
    ) {
      Column {
        // Long titles are cut to one line with an ellipsis once they reach 500dp.
        Text(
          modifier = Modifier
            .widthIn(max = 500.dp),
          text = meetingTitle(),
          style = Body1,
          color = LightOnPrimary,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
        )
        Spacer(modifier = Modifier.height(6.dp))
        // IntrinsicSize.Min gives the row a fixed height, the tallest child's minimum, so the
        // fillMaxHeight divider matches the text height instead of stretching.
        Row(
          modifier = Modifier.height(IntrinsicSize.Min),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // Reading the State here makes the bar recompose when recording starts or stops. The dot
          // and its spacer are added only while recording.
          if (isRecording.value) {
            Icon(
              modifier = Modifier
                .size(12.dp),
              imageVector = Icons.Rounded.RadioButtonChecked,
              contentDescription = stringResource(R.string.recording),
              tint = Chillie
            )
            Spacer(modifier = Modifier.width(4.dp))
          }
          Text(
            text = meetingTimer(),
            style = Caption2,
            color = LightOnPrimary,
          )
          Spacer(modifier = Modifier.width(width = 12.dp))
          VerticalDivider(
            modifier = Modifier
              .fillMaxHeight()
              .padding(2.dp)
              .width(1.dp),
            color = LightOnPrimary
          )
          Spacer(modifier = Modifier.width(width = 12.dp))
          Icon(
            modifier = Modifier.size(12.dp),
            imageVector = Icons.Rounded.Group,
            contentDescription = stringResource(R.string.participants_count),
            tint = LightOnPrimary
          )
          Spacer(modifier = Modifier.width(4.dp))
          Text(
            text = participantsCount(),
            style = Caption2,
            color = LightOnPrimary,
          )
        }
      }

      // Pushes the buttons to the right edge. When the mic button is present, this and the
      // weighted spacer before it share the free width equally.
      Spacer(Modifier.weight(1f))
      Spacer(modifier = Modifier.width(20.dp))
      // The mic button is composed only when isMicAvailable() returns true. The same test is
      // repeated in the focus effect so focus is never requested for a button that is absent.
      if (isMicAvailable() || (isMicAvailable() && isMicUnMuteRestricted())) {
        Spacer(modifier = Modifier.weight(1f))
        // No top-bar button can take focus while the drawer is open.
        BelrobexTopBarButtons(
          modifier = Modifier,
          showAlertIndicator = (drawerState().isOpen && !isMicUnMuteRestricted()),
          isShrinkAnimationEnabled = isMicMuted(),
          isFocusable = !drawerState().isOpen,
          containerFocusRequester = micButtonFocusRequester(),
          onClick = {
            if (isMicUnMuteRestricted()) {
              // Restriction is checked before silent mode, so a silent member whose mic is
              // restricted sees the permission message, not the silent-mode one.
              Toast.makeText(
                localContext,
                R.string.allow_mic_permission_message, Toast.LENGTH_LONG
              ).show()
            } else if (memberType == MemberType.SILENT) {
              Toast.makeText(
                localContext,
                R.string.silent_mode_you_cannot_unmute,
                Toast.LENGTH_LONG
              ).show()
            } else {
              // Only an unrestricted, non-silent member reaches the real toggle.
              onMicClickAction()
            }
          },
          onFocusChanged = onMicButtonFocusChange,
          onKeyEvent = onKeyEventAction,
          icon = if (!isMicMuted()) Icons.Rounded.Mic else Icons.Rounded.MicOff,
          cornerIcon = if (isMicUnMuteRestricted() || memberType == MemberType.SILENT) {
            // The badge appears for a restricted mic or a silent member, even when a tap would do
            // nothing.
            SubIcon(
              icon = R.drawable.mic_off_restricted,
              color = LightOnPrimary
            )
          } else {
            null
          },
          backgroundColor = if (isMicMuted()) {
            if (drawerState().isOpen && !isMicUnMuteRestricted()) {
              Chillie
            } else {
              Chillie.copy(alpha = 0.6f)
            }
          } else {
            if (drawerState().isOpen && !isMicUnMuteRestricted()) {
              LightOnPrimaryContainer
            } else {
              LightOnPrimaryContainer.copy(alpha = 0.6f)
            }
          },
          iconColor = if (isMicMuted()) {
            if (drawerState().isOpen && !isMicUnMuteRestricted()) {
              Chillie
            } else {
              Chillie.copy(alpha = 0.6f)
            }
          } else {
            if (drawerState().isOpen && !isMicUnMuteRestricted()) {
              LightOnPrimary
            } else {
              LightOnPrimary.copy(alpha = 0.6f)
            }
          }
        )
      }

      Spacer(modifier = Modifier.width(20.dp))
      // The alert indicator and shrink animation reuse the mic conditions, so this button reflects
      // mic state even though it opens the controls.
      BelrobexTopBarButtons(
        modifier = Modifier,
        showAlertIndicator = (drawerState().isOpen && !isMicUnMuteRestricted()),
        isShrinkAnimationEnabled = isMicMuted(),
        isFocusable = !drawerState().isOpen,
        containerFocusRequester = controlsButtonFocusRequester(),
        cornerIcon = if ((isMicUnMuteRestricted() && isCamUnMuteRestricted())
          || memberType == MemberType.SILENT) {
          SubIcon(
            icon = R.drawable.mic_off_restricted,
            color = LightOnPrimary
          )
        } else {
          null
        },
        onClick = onControlsButtonClickAction,
        onFocusChanged = onControlsButtonFocusChange,
        onKeyEvent = onKeyEventAction,
        icon = Icons.Rounded.Tune,
        backgroundColor = LightOnPrimaryContainer,
        iconColor = LightOnPrimary
      )

      Spacer(modifier = Modifier.width(20.dp))
      // isJoined is the inverse of the drawer being open. Join stays disabled, so this acts only
      // as a leave action.
      JoinLeaveButton(
        modifier = Modifier
          .align(Alignment.CenterVertically),
        isJoined = !drawerState().isOpen,
        isJoinEnabled = false,
        joinLeaveButtonColors = FocusableButtonColors(
          LightOnPrimary.copy(alpha = 0.08f),
          LightOnPrimary,
          Chillie,
          LightOnPrimary
        ),
        icon = Icons.Rounded.CallEnd,
        content = leaveButtonText(),
        onFocusChanged = onLeaveButtonFocusChange,
        onKeyEvent = { onKeyEventAction() },
        paddingValues = PaddingValues(
          horizontal = 29.5.dp,
          vertical = 7.dp
        ),
        onLeaveClick = leaveButtonClickAction
      )
    }
    // The Unit key runs this once per entry into composition, not on every recomposition. The
    // requester must already be attached to a composed button, which the shared condition with the
    // mic-button branch ensures.
    LaunchedEffect(Unit) {
      if (isMicAvailable() || (isMicAvailable() && isMicUnMuteRestricted())) {
        micButtonFocusRequester().requestFocus()
      } else {
        controlsButtonFocusRequester().requestFocus()
      }
    }
  }
}
