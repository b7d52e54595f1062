/*
 * Renders a meeting drawer as a 280dp panel whose body depends on drawerBodyType, followed by a
 * round close button. DrawerBody keeps four remembered color states that the focus handlers
 * rewrite on each focus change. A LaunchedEffect keyed on drawerState().isOpen moves focus to the
 * close button when the drawer opens and restores default colors when it closes. Focus wiring is
 * attached only while the drawer is open. The two public functions at the end expose the private
 * focus handlers under other names.
 */
@file:JvmName("DrawerBodyKt")

package com.belrobex.tv.meetings.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import com.belrobex.tv.meetings.ui.compose.entity.FocusableButtonColors
import com.belrobex.tv.meetings.ui.compose.entity.MicCamAvailability
import com.belrobex.tv.ui.compose.component.JoinLeaveButton
import com.belrobex.tv.ui.compose.resources.Chillie
import com.belrobex.tv.ui.compose.resources.LightOnPrimary
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.State
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.MemberType

/**
 * Sets the end-meeting colors as a pair, so background and content always change together: focused
 * gives a Chillie background with LightOnPrimary content, and unfocused gives LightOnPrimary at 8%
 * alpha with Chillie content. The unfocused pair matches the initial values remembered in
 * DrawerBody.
 */
private fun onEndMeetingButtonFocusChanged(
    endMeetingButtonBgColor: MutableState<Color>,
    endMeetingButtonContentColor: MutableState<Color>,
    it: FocusState
) {
    if (it.isFocused) {
        endMeetingButtonBgColor.value = Chillie
        endMeetingButtonContentColor.value = LightOnPrimary
    } else {
        endMeetingButtonBgColor.value = LightOnPrimary.copy(alpha = 0.08f)
        endMeetingButtonContentColor.value = Chillie
    }
}

/**
 * Sets the close-button colors as a pair. Focused gives a white background with the 0xFF001D31
 * content color. Unfocused gives 0xFF212427, the same color as the panel background, with white
 * content.
 */
private fun onDrawerCloseButtonFocusChanged(
    drawerCloseButtonBgColor: MutableState<Color>,
    drawerCloseButtonContentColor: MutableState<Color>,
    it: FocusState
) {
    if (it.isFocused) {
        drawerCloseButtonBgColor.value = Color.White
        drawerCloseButtonContentColor.value = Color(0xFF001D31)
    } else {
        drawerCloseButtonBgColor.value = Color(0xFF212427)
        drawerCloseButtonContentColor.value = Color.White
    }
}

/**
 * Most inputs are lambdas, so each value is read only at the point where it is invoked during
 * composition. currentUserRole and memberType are passed as plain values.
 */
@Composable
fun DrawerBody(
    micMuted: () -> Boolean,
    camMuted: () -> Boolean,
    drawerState: () -> DrawerState,
    stagePlayer: () -> State<RTCPMeetingsMember?>,
    drawerBodyType: () -> DrawerBodyType,
    isCameraAvailable: () -> Boolean,
    isMicUnMuteRestricted: () -> Boolean,
    isCamUnMuteRestricted: () -> Boolean,
    micCamAvailability: () -> MicCamAvailability,
    onClickMicButton: () -> Unit,
    onClickVideoButton: () -> Unit,
    closeDrawerButtonClickAction: () -> Unit,
    currentUserRole: ParticipantRole,
    memberType: MemberType,
    endMeetingButtonAction: () -> Unit
) {
    // createRefs is destructured into two requesters. remember keeps the same instances across
    // recompositions, so the requester that the effect focuses stays attached to the node.
    val (endMeetingButtonFocusRequester, drawerCloseButtonFocusRequester) = remember { FocusRequester.createRefs() }
    // The initial colors match the unfocused end-meeting look that onEndMeetingButtonFocusChanged
    // sets.
    val endMeetingButtonBgColor = remember { mutableStateOf(LightOnPrimary.copy(alpha = 0.08f)) }
    val endMeetingButtonContentColor = remember { mutableStateOf(Chillie) }
    // The close button starts with the focused-look pair, a white background with dark content,
    // before any focus event has arrived.
    val drawerCloseButtonBgColor = remember { mutableStateOf(Color.White) }
    val drawerCloseButtonContentColor = remember { mutableStateOf(Color(0xFF001D31)) }

    // Focus the close button when the drawer opens, otherwise reset the button colors
    LaunchedEffect(drawerState().isOpen) {
        // The effect restarts only when drawerState().isOpen changes, so focus is requested once per
        // change of that value, not on every recomposition. Effects run after the composition is
        // applied, so the requester is attached by then through drawerCloseButtonModifier.
        if (drawerState().isOpen) {
            drawerCloseButtonFocusRequester.requestFocus()
        } else {
            // When the drawer is closed, the modifiers carry no onFocusChanged callback, so these
            // direct writes set the colors that the next opening starts from.
            endMeetingButtonBgColor.value = LightOnPrimary.copy(alpha = 0.08f)
            endMeetingButtonContentColor.value = Chillie
            drawerCloseButtonBgColor.value = LightOnPrimary
            drawerCloseButtonContentColor.value = Color(0xFF001D31)
        }
    }

    val endMeetingButtonModifier: Modifier
    val drawerCloseButtonModifier: Modifier
    // While drawerState().isOpen is false, both modifiers drop their focus requesters and focus
    // callbacks and mark the node unfocusable, so D-pad focus cannot land on these controls.
    if (drawerState().isOpen) {
        // Modifier order matters here: the requester and focus callback are placed before
        // focusable(), so they observe that focus target.
        endMeetingButtonModifier = Modifier
            .focusRequester(endMeetingButtonFocusRequester)
            .onFocusChanged { onEndMeetingButtonFocusChanged(endMeetingButtonBgColor, endMeetingButtonContentColor, it) }
            .focusable()
        // This chain has no focusable() of its own and is prefixed to the Button's modifier, so it
        // observes the Button's own focus.
        drawerCloseButtonModifier = Modifier
            .focusRequester(drawerCloseButtonFocusRequester)
            .onFocusChanged { onDrawerCloseButtonFocusChanged(drawerCloseButtonBgColor, drawerCloseButtonContentColor, it) }
    } else {
        endMeetingButtonModifier = Modifier.focusable(false)
        drawerCloseButtonModifier = Modifier.focusable(false)
    }

    // The Row holds the panel, a 12dp gap, and the close button, with 10dp of end padding and
    // everything centered vertically.
    Row(
        modifier = Modifier.padding(end = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the panel is forced to left-to-right layout. The Row itself and the close button
        // keep the ambient layout direction.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Box(
                modifier = Modifier
                    .width(280.dp)
                    .fillMaxHeight()
                    .background(Color(0xFF212427))
            ) {
                // Only NO_SOURCE and INTERNAL_AUDIO_VIDEO have branches here.
                when (drawerBodyType()) {
                    DrawerBodyType.NO_SOURCE -> {
                        BodyTypeNoSource(Modifier.align(Alignment.BottomCenter)) {
                            // The label resource is chosen by role: PRIMARY_ADMIN gets one string
                            // ID and every other role gets the other. The focus and click lambdas
                            // before endMeetingButtonAction are no-ops.
                            JoinLeaveButton(
                                Modifier,
                                !drawerState().isClosed,
                                false,
                                FocusableButtonColors(
                                    LightOnPrimary.copy(alpha = 0.08f),
                                    LightOnPrimary,
                                    Chillie,
                                    LightOnPrimary
                                ),
                                PaddingValues(horizontal = 29.5.dp, vertical = 7.dp),
                                Icons.Rounded.CallEnd,
                                stringResource(if (currentUserRole == ParticipantRole.PRIMARY_ADMIN) 2132082834 else 2132082972),
                                {},
                                {},
                                endMeetingButtonAction
                            )
                        }
                    }
                    DrawerBodyType.INTERNAL_AUDIO_VIDEO -> {
                        // These values are read once per composition of this branch and then
                        // handed to BodyTypeInternalAudioVideo as plain values. The restriction
                        // and availability flags are read inline in the argument list.
                        val isDrawerOpen = drawerState().isOpen
                        val stagePlayerState = stagePlayer()
                        val isMicMuted = micMuted()
                        val isCamMuted = camMuted()
                        // The end-meeting button is passed as a composable slot that receives its
                        // Modifier from BodyTypeInternalAudioVideo. Its arguments are otherwise
                        // identical to the NO_SOURCE branch.
                        BodyTypeInternalAudioVideo(
                            Modifier.align(Alignment.BottomCenter),
                            isDrawerOpen,
                            stagePlayerState,
                            isMicMuted,
                            isMicUnMuteRestricted(),
                            isCamUnMuteRestricted(),
                            isCamMuted,
                            memberType,
                            micCamAvailability(),
                            { modifier ->
                                JoinLeaveButton(
                                    modifier,
                                    !drawerState().isClosed,
                                    false,
                                    FocusableButtonColors(
                                        LightOnPrimary.copy(alpha = 0.08f),
                                        LightOnPrimary,
                                        Chillie,
                                        LightOnPrimary
                                    ),
                                    PaddingValues(horizontal = 29.5.dp, vertical = 7.dp),
                                    Icons.Rounded.CallEnd,
                                    stringResource(if (currentUserRole == ParticipantRole.PRIMARY_ADMIN) 2132082834 else 2132082972),
                                    {},
                                    {},
                                    endMeetingButtonAction
                                )
                            },
                            onClickMicButton,
                            onClickVideoButton
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        // The container, focused and pressed colors all come from the same two states, so the
        // button's look changes only through onDrawerCloseButtonFocusChanged and the
        // LaunchedEffect resets. The top padding is applied before size, so the 32dp circle sits
        // 30dp below the top of its slot. The button is enabled only while the drawer is open.
        Button(
            onClick = closeDrawerButtonClickAction,
            modifier = drawerCloseButtonModifier.padding(top = 30.dp).size(32.dp),
            enabled = drawerState().isOpen,
            shape = ButtonDefaults.shape(shape = CircleShape),
            colors = ButtonDefaults.colors(
                containerColor = drawerCloseButtonBgColor.value,
                contentColor = drawerCloseButtonContentColor.value,
                focusedContainerColor = drawerCloseButtonBgColor.value,
                focusedContentColor = drawerCloseButtonContentColor.value,
                pressedContainerColor = drawerCloseButtonBgColor.value,
                pressedContentColor = drawerCloseButtonContentColor.value
            ),
            contentPadding = PaddingValues(8.dp)
        ) {
            // contentDescription is null, so accessibility services get no label from this icon.
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
    }
}

// The end-meeting and close buttons' focus lambdas, as DrawerActionLambda calls them through this
// file's class.
fun onFocusCleared(bgColor: MutableState<Color>, contentColor: MutableState<Color>, focusState: FocusState): Unit? =
    onEndMeetingButtonFocusChanged(bgColor, contentColor, focusState)

/**
 * Delegates to the close-button color handler. The declared Unit? result is always the non-null
 * Unit that the handler returns.
 */
fun onFocusHighlighted(bgColor: MutableState<Color>, contentColor: MutableState<Color>, focusState: FocusState): Unit? =
    onDrawerCloseButtonFocusChanged(bgColor, contentColor, focusState)
