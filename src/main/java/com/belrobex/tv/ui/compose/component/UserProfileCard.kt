package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Icon
import androidx.tv.material3.IconButton
import androidx.tv.material3.IconButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.ui.compose.resources.BgLight
import com.belrobex.tv.ui.compose.resources.BgWeak
import com.belrobex.tv.ui.compose.resources.Error
import com.belrobex.tv.ui.compose.resources.ErrorDark
import com.belrobex.tv.ui.compose.resources.FadedAlpha10
import com.belrobex.tv.ui.compose.resources.InfoDark
import com.belrobex.tv.ui.compose.resources.ProfilePlaceholderBG
import com.belrobex.tv.ui.compose.resources.StaticBlack
import com.belrobex.tv.ui.compose.resources.StaticWhite
import com.belrobex.tv.ui.compose.resources.TextSoft
import com.belrobex.tv.ui.compose.resources.TextStrong
import com.belrobex.tv.ui.compose.resources.TextSub
import com.belrobex.tv.ui.compose.resources.caption1
import com.belrobex.tv.ui.compose.resources.label2
import com.belrobex.tv.ui.compose.resources.paragraph4
import com.belrobex.tv.ui.compose.resources.title4
import com.belrobex.tv.util.ProfileImageUtil
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer

/**
 * A title over a value, each under a shimmering placeholder while isLoading. The title's loading
 * bar gets 0.48 of the width against the full width for the value, so the two bars differ in
 * length.
 */
@Composable
private fun UserInfoSection(
  modifier: Modifier,
  isLoading: Boolean = false,
  title: String,
  value: String,
  valueColor: Color = TextStrong,
) {
  Column(modifier.fillMaxWidth()) {
    val cornerRadius = 4
    Text(
      title,
      Modifier.fillMaxWidth(0.48f).placeholder(
        isLoading, FadedAlpha10, RoundedCornerShape(cornerRadius.dp), PlaceholderHighlight.shimmer(StaticWhite),
      ),
      TextSoft,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 1,
      style = caption1.copy(textAlign = TextAlign.Start),
    )
    Spacer(Modifier.height(cornerRadius.dp))
    Text(
      value,
      Modifier.fillMaxWidth().placeholder(
        isLoading, FadedAlpha10, RoundedCornerShape(cornerRadius.dp), PlaceholderHighlight.shimmer(StaticWhite),
      ),
      valueColor,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 1,
      style = paragraph4,
    )
  }
}

/**
 * A dialog with the contact's picture, name, status and details, and a call button. A null
 * contact renders nothing.
 */
@Composable
fun UserProfileCard(
  userDataLoading: State<Boolean>,
  data: ContactData?,
  onDismiss: () -> Unit,
  onCallClick: (ContactData) -> Unit,
) {
  if (data == null) return
  val callButtonFocusRequester = remember { FocusRequester() }
  val closeButtonFocusRequester = remember { FocusRequester() }
  val imageUrl = remember { mutableStateOf("") }
  val closeButtonFocused = remember { mutableStateOf(false) }
  // This starts at the unfocused close icon, the same id the effect picks for an unfocused button,
  // so the first frame matches before the effect runs.
  val closeIcon = remember { mutableIntStateOf(2131230909) }
  val isPlaceholderImage = remember { mutableStateOf(false) }
  // Swap the close icon whenever the close button gains or loses focus
  LaunchedEffect(closeButtonFocused.value) {
    closeIcon.intValue = if (closeButtonFocused.value) 2131230910 else 2131230909
  }
  // Resolve the profile picture URL for the shown contact; keyed on userId, so a different contact
  // gets its own URL.
  LaunchedEffect(data.userId) {
    imageUrl.value = ProfileImageUtil.getProfilePicApiUrl(data.userId)
  }
  LaunchedEffect(Unit) {
    closeButtonFocusRequester.requestFocus()
  }
  Dialog(onDismiss, DialogProperties(true, true, true)) {
    UserProfileCardContent(
      closeButtonFocusRequester,
      onDismiss,
      data,
      userDataLoading,
      onCallClick,
      callButtonFocusRequester,
      isPlaceholderImage,
      imageUrl,
      closeButtonFocused,
      closeIcon.intValue,
    )
  }
}

@Composable
private fun UserProfileCardContent(
  closeButtonFocusRequester: FocusRequester,
  onDismiss: () -> Unit,
  data: ContactData,
  userDataLoading: State<Boolean>,
  onCallClick: (ContactData) -> Unit,
  callButtonFocusRequester: FocusRequester,
  isPlaceholderImage: androidx.compose.runtime.MutableState<Boolean>,
  imageUrl: State<String>,
  closeButtonFocused: androidx.compose.runtime.MutableState<Boolean>,
  closeIcon: Int,
) {
  val cardWidth = 320
  val padding = 16
  Box(
    Modifier.width(cardWidth.dp).heightIn(max = 460.dp).background(BgLight, RoundedCornerShape(padding.dp)),
  ) {
    // Profile Image Section
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(padding.dp))) {
      val imageHeight = 200
      // Only a real photo of a contact that is not deleted is aligned to the top; deleted or
      // placeholder images are centred.
      Box(
        Modifier.size(cardWidth.dp, imageHeight.dp)
          .background(if (data.isDeleted) BgWeak else ProfilePlaceholderBG, RectangleShape),
        contentAlignment = if (!data.isDeleted && !isPlaceholderImage.value) Alignment.TopCenter else Alignment.Center,
      ) {
        // Deleted users get a small icon, placeholders a medium one, real photos fill the area
        val imageSize = if (data.isDeleted) 80 else if (isPlaceholderImage.value) 144 else cardWidth
        Image(
          rememberBelrobexUserProfileImagePainter(
            data.userId,
            data.displayName ?: data.firstName,
            imageUrl.value,
            data.isDeleted,
            data.photoLmTime,
            // Whatever the painter writes to isPlaceholderImage drives the image size and
            // alignment in this box.
            { isPlaceholderImage.value = it },
          ),
          "user_profile_pic",
          Modifier.width(imageSize.dp)
            .height((if (data.isDeleted) 80 else if (isPlaceholderImage.value) 144 else imageHeight).dp),
          contentScale = ContentScale.Crop,
        )
        // Fade the image into the card background. The overlay is sized 320 x 200, so the fade
        // covers the whole image box even when the image itself shrinks to 80 or 144.
        Box(
          Modifier.size(cardWidth.dp, imageHeight.dp).background(
            Brush.verticalGradient(0.1f to Color.Transparent, 0.5f to BgLight.copy(alpha = 0.2f), 1.0f to BgLight),
          ),
        )
      }
      val sectionGap = 24
      Spacer(Modifier.height(sectionGap.dp))
      // Display name section
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          data.displayName ?: data.firstName,
          Modifier.padding(start = padding.dp),
          StaticWhite,
          overflow = TextOverflow.Ellipsis,
          softWrap = false,
          maxLines = 1,
          style = title4,
        )
      }
      // Blocked or deleted contacts get a status line. For a contact that is both, the deleted
      // text and the TextSub colour are used.
      if (data.isBlocked || data.isDeleted) {
        Spacer(Modifier.height(4.dp))
        Text(
          stringResource(if (data.isDeleted) 2132083302 else 2132083301),
          Modifier.padding(horizontal = padding.dp),
          if (data.isDeleted) TextSub else ErrorDark,
          style = caption1,
        )
      }
      // User Info Section
      Spacer(Modifier.height(padding.dp))
      // While loading, both rows are shown with empty values, so their placeholders keep the
      // loaded layout. After loading, a row appears only when its field is non-null.
      if (userDataLoading.value) {
        UserInfoSection(Modifier.padding(horizontal = padding.dp), true, stringResource(2132083112), "")
        Spacer(Modifier.height(padding.dp))
        UserInfoSection(Modifier.padding(horizontal = padding.dp), true, stringResource(2132083307), "", InfoDark)
        Spacer(Modifier.height(32.dp))
      } else {
        val phoneNumber = data.phoneNumber
        if (phoneNumber != null) {
          // Only numbers starting with "91" gain a plus: "919800000000" becomes "+919800000000".
          // Anything else, including a number already starting with "+", is shown as is.
          val phoneText = if (phoneNumber.startsWith("91")) "+" + phoneNumber else phoneNumber
          UserInfoSection(Modifier.padding(horizontal = padding.dp), false, stringResource(2132083112), phoneText)
          Spacer(Modifier.height(padding.dp))
        }
        val userName = data.userName
        if (userName != null) {
          // A userName of "jdoe" is shown as "@jdoe".
          UserInfoSection(Modifier.padding(horizontal = padding.dp), false, stringResource(2132083307), "@" + userName, InfoDark)
          Spacer(Modifier.height(32.dp))
        }
      }
      // Deleted contacts get neither the banner nor the call button. A contact that is blocked but
      // not deleted gets the banner in place of the button.
      if (!data.isDeleted) {
        val bannerPadding = 12
        if (data.isBlocked) {
          Box(
            Modifier.fillMaxWidth()
              .padding(start = bannerPadding.dp, end = bannerPadding.dp, bottom = bannerPadding.dp)
              .clip(RoundedCornerShape(bannerPadding.dp))
              .height(40.dp)
              .focusable(false)
              .background(Error.copy(alpha = 0.1f), RectangleShape)
              .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.Center,
          ) {
            Row(
              Modifier.fillMaxSize(),
              horizontalArrangement = Arrangement.Center,
              verticalAlignment = Alignment.CenterVertically,
            ) {
              Icon(painterResource(2131230889), "icon", Modifier.size(sectionGap.dp), ErrorDark)
              Spacer(Modifier.width(8.dp))
              Text(stringResource(2132082766), Modifier.wrapContentSize(), ErrorDark, style = label2)
            }
          }
        } else {
          // Call button, greeting the contact by the first word of their name
          TvButton(
            { onCallClick(data) },
            2131231294,
            stringResource(2132082795, (data.displayName ?: data.firstName).split(" ").first()),
            Modifier.padding(start = bannerPadding.dp, end = bannerPadding.dp, bottom = bannerPadding.dp).height(40.dp),
            callButtonFocusRequester,
          )
        }
      }
    }
    // Close Button, in the outer box: aligned top-start over the image instead of stacked after
    // the content. When focused, it has a StaticWhite fill with a StaticBlack icon; unfocused,
    // StaticBlack at 0.1 alpha with a StaticWhite icon, so the icon always contrasts with its fill.
    val closeFill = if (closeButtonFocused.value) StaticWhite else StaticBlack.copy(alpha = 0.1f)
    IconButton(
      onDismiss,
      Modifier.padding(start = 12.dp, top = 12.dp).align(Alignment.TopStart).size(32.dp)
        .focusRequester(closeButtonFocusRequester)
        // This writes closeButtonFocused, which feeds the icon swap effect, the fill and the tint.
        .onFocusChanged { closeButtonFocused.value = it.hasFocus }
        .background(closeFill, CircleShape),
      scale = IconButtonDefaults.scale(1.1f),
      colors = IconButtonDefaults.colors(closeFill, StaticWhite, StaticWhite, StaticBlack),
    ) {
      Icon(
        painterResource(closeIcon),
        "Close",
        Modifier.size(24.dp),
        if (closeButtonFocused.value) StaticBlack else StaticWhite,
      )
    }
  }
}

/** The profile card's call click, as its compiled lambda (ContactClickLambda) calls it. */
fun onProfileClick(callback: (ContactData) -> Unit, contact: ContactData): Unit? = callback(contact)
