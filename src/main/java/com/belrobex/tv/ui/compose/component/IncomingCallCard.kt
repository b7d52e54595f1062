package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.IconButton
import androidx.tv.material3.IconButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.IncomingCallData
import com.belrobex.tv.ui.compose.resources.BgLight
import com.belrobex.tv.ui.compose.resources.Caption1
import com.belrobex.tv.ui.compose.resources.Error
import com.belrobex.tv.ui.compose.resources.ErrorDark
import com.belrobex.tv.ui.compose.resources.ProfilePlaceholderBG
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.compose.resources.StaticWhite
import com.belrobex.tv.ui.compose.resources.SuccessDark
import com.belrobex.tv.ui.compose.resources.TextSub
import com.belrobex.tv.ui.compose.resources.Title4
import com.belrobex.tv.util.ProfileImageUtil
import kotlinx.coroutines.android.awaitFrame

/**
 * Incoming call dialog with the caller's picture and name, accept and reject buttons,
 * and a close button that dismisses it. Shows nothing when [data] is null.
 */
@Composable
fun IncomingCallCard(
    data: IncomingCallData?,
    onAccept: (String) -> Unit,
    onReject: (String) -> Unit,
    onDismiss: (String) -> Unit
) {
    if (data != null) {
        val rejectFocusRequester = remember { FocusRequester() }
        val acceptFocusRequester = remember { FocusRequester() }
        val closeButtonFocusRequester = remember { FocusRequester() }

        val imageUrl = remember { mutableStateOf("") }

        var isCloseButtonFocused by remember {
            mutableStateOf(false)
        }

        var closeIcon by remember {
            mutableStateOf(R.drawable.ic_close_rounded)
        }

        var isImageFocused by remember {
            mutableStateOf(false)
        }

        LaunchedEffect(isCloseButtonFocused) {
            closeIcon =
                if (isCloseButtonFocused) R.drawable.ic_xmark_on_focus else R.drawable.ic_close_rounded
        }

        LaunchedEffect(data.callerUserId) {
            imageUrl.value = ProfileImageUtil.getProfilePicApiUrl(data.callerUserId)
        }

        Dialog(
            onDismissRequest = { onDismiss(data.callId) },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = true
            )
        ) {
            Box(
                modifier = Modifier
                    .width(320.dp)
                    .height(356.dp)
                    .background(
                        color = BgLight,
                        shape = RoundedCornerShape(16.dp)
                    )
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                ) {
                    Box(
                        modifier = Modifier
                            .size(320.dp, 200.dp)
                            .background(color = ProfilePlaceholderBG),
                        contentAlignment = if (isImageFocused) Alignment.Center else Alignment.TopCenter
                    ) {
                        // The painter reports back which layout the picture should use
                        Image(
                            painter = rememberBelrobexUserProfileImagePainter(
                                data.callerUserId,
                                data.callerName,
                                imageUrl.value
                            ) { isImageFocused = it },
                            contentDescription = "user_profile_pic",
                            modifier = Modifier
                                .width(if (isImageFocused) 144.dp else 320.dp)
                                .height(if (isImageFocused) 144.dp else 200.dp),
                            contentScale = ContentScale.Crop
                        )

                        // Fades the picture into the card background
                        Box(
                            modifier = Modifier
                                .size(320.dp, 200.dp)
                                .background(
                                    Brush.verticalGradient(
                                        0.1f to Color.Transparent,
                                        0.5f to BgLight.copy(alpha = 0.2f),
                                        1.0f to BgLight
                                    )
                                )
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    Text(
                        text = data.callerName,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        color = StaticWhite,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = Title4.copy(textAlign = TextAlign.Center)
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    Text(
                        text = stringResource(
                            if (data.isAudioCall) R.string.incoming_audio_call else R.string.incoming_video_call
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        color = TextSub,
                        style = Caption1.copy(textAlign = TextAlign.Center)
                    )

                    Spacer(modifier = Modifier.height(40.dp))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
                            .height(40.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        TvButton(
                            { onReject(data.callId) },
                            R.drawable.ic_call_end,
                            stringResource(R.string.decline),
                            Modifier.width(140.dp),
                            rejectFocusRequester,
                            colors = ButtonDefaults.colors(
                                containerColor = Error.copy(alpha = 0.1f),
                                contentColor = ErrorDark,
                                focusedContainerColor = ErrorDark,
                                focusedContentColor = StaticBlack
                            )
                        )

                        TvButton(
                            { onAccept(data.callId) },
                            if (data.isAudioCall) R.drawable.ic_call else R.drawable.ic_video_call,
                            stringResource(R.string.accept),
                            Modifier.width(140.dp),
                            acceptFocusRequester,
                            colors = ButtonDefaults.colors(
                                containerColor = SuccessDark.copy(alpha = 0.1f),
                                contentColor = SuccessDark,
                                focusedContainerColor = SuccessDark,
                                focusedContentColor = StaticBlack
                            )
                        )
                    }
                }

                IconButton(
                    onClick = { onDismiss(data.callId) },
                    modifier = Modifier
                        .padding(start = 12.dp, top = 12.dp)
                        .align(Alignment.TopStart)
                        .size(32.dp)
                        .focusRequester(closeButtonFocusRequester)
                        .onFocusChanged { isCloseButtonFocused = it.isFocused }
                        .background(
                            color = if (isCloseButtonFocused) StaticWhite else StaticBlack.copy(alpha = 0.1f),
                            shape = CircleShape
                        ),
                    scale = IconButtonDefaults.scale(focusedScale = 1.1f),
                    colors = IconButtonDefaults.colors(
                        containerColor = if (isCloseButtonFocused) StaticWhite else StaticBlack.copy(alpha = 0.1f),
                        contentColor = StaticWhite,
                        focusedContainerColor = StaticWhite,
                        focusedContentColor = StaticBlack
                    )
                ) {
                    Icon(
                        painter = painterResource(closeIcon),
                        contentDescription = "Close",
                        modifier = Modifier.size(24.dp),
                        tint = if (isCloseButtonFocused) StaticBlack else StaticWhite
                    )
                }
            }
        }

        LaunchedEffect(data.callId) {
            // Wait a frame so the close button is laid out before it takes focus
            awaitFrame()
            closeButtonFocusRequester.requestFocus()
        }
    }
}
