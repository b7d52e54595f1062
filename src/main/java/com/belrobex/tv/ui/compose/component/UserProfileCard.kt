package com.belrobex.tv.ui.compose.component

import A3.J_2
import A3.N0_2

import J1.L

import N0.Y0_2
import N0.a0_2
import N0.b_2

import Z0.o_2
import Z0.r_2

import android.content.Context

import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.d_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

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

import e1.x_2

import k4.g_2

import kotlin.jvm.internal.k

import app.util.c_2

import t0.T_2
import t0.j_2

import y1.i_2

import z0.f_2

private fun UserInfoSection(
  modifier: r_2,
  isLoading: Boolean,
  title: String,
  value: String,
  valueColor: Long,
  composer: N0.l,
  changed: Int,
  defaults: Int,
) {
  var isLoading = isLoading
  var valueColor = valueColor
  var dirty = changed
  val composerImpl = composer as N0.p_2
  composerImpl.a0(613349572)
  // Each parameter owns one group of bits in dirty: modifier 0x6, isLoading 0x30, title 0x180,
  // value 0xC00, valueColor 0x6000. A group is only filled in here when the caller left it zero in
  // changed.
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.g(modifier)) 4 else 2) or changed
  }
  val isLoadingDefault = defaults and 2
  // defaults bit 2 marks isLoading as omitted. Its group is forced to 0x30, and the value is
  // replaced with false inside the body.
  if (isLoadingDefault != 0) {
    dirty = dirty or 0x30
  } else if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composerImpl.h(isLoading)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.g(title)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.g(value)) 2048 else 1024)
  }
  val valueColorDefault = defaults and 0x10
  if (valueColorDefault != 0) {
    dirty = dirty or 0x6000
  } else if ((changed and 0x6000) == 0) {
    dirty = dirty or (if (composerImpl.f(valueColor)) 16384 else 8192)
  }
  // The body is skipped (S()) only when bit 0 is clear and every parameter group holds its lower
  // value: 2 | 16 | 128 | 1024 | 8192 = 0x2492 = 9362. Any group at 4, 32, 256, 2048 or 16384, or
  // a set bit 0, composes the body.
  if (composerImpl.P(dirty and 1, (dirty and 0x2493) != 9362)) {
    if (isLoadingDefault != 0) {
      isLoading = false
    }
    // defaults bit 0x10 discards the passed valueColor, so a caller's 0L becomes TextStrong.
    valueColor = if (valueColorDefault != 0) TextStrong else valueColor
    val fillModifier = d_2.d(modifier, 1.0f)
    val columnPolicy = t0.v_2.a(j_2.c, Z0.d_2.m, composerImpl, 0)
    val compositeKeyHash = composerImpl.P
    val localMap = composerImpl.m()
    val materialized = Z0.a_2.c(composerImpl, fillModifier)
    val constructor = i_2.b
    composerImpl.c0()
    if (composerImpl.O) {
      composerImpl.l(constructor)
    } else {
      composerImpl.m0()
    }
    b_2.z(i_2.f, composerImpl, columnPolicy)
    b_2.z(i_2.e, composerImpl, localMap)
    val setCompositeKeyHash = i_2.i
    if (composerImpl.O || composerImpl.M() != compositeKeyHash) {
      k.z(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
    }
    b_2.z(i_2.c, composerImpl, materialized)
    val titleStyle = L.a(caption1, 0L, 0L, null, null, 0L, 5, 0L, null, null, 16744447)
    val titleColor = TextSoft
    val base = o_2.a
    // The title's loading bar gets 0.48f against 1.0f for the value, so the two shimmer bars
    // differ in length.
    val titleModifier = d_2.d(base, 0.48f)
    val fadedAlpha10 = FadedAlpha10
    val cornerRadius = 4f
    // Shimmering placeholder while the data is loading
    val placeholderTitle = c_2.a0(
      titleModifier,
      isLoading,
      fadedAlpha10,
      f_2.a(cornerRadius),
      g_2.K(StaticWhite),
    )
    val shifted = dirty shr 6
    // shifted and 0xe moves the title group (0x180) into the first slot of the text call.
    N0_2.b(
      title,
      placeholderTitle,
      titleColor,
      0L,
      null,
      0L,
      null,
      0L,
      2,
      false,
      1,
      0,
      null,
      titleStyle,
      composerImpl,
      (shifted and 0xe) or 0x180,
      3120,
      55288,
    )
    t0.b_2.b(composerImpl, d_2.f(base, cornerRadius))
    val valueStyle = paragraph4
    // dirty shr 9 moves the value group 0xC00 into the first slot, and shifted and 0x380 carries
    // the valueColor group 0x6000 down to 0x180.
    N0_2.b(
      value,
      c_2.a0(
        d_2.d(base, 1.0f),
        isLoading,
        FadedAlpha10,
        f_2.a(cornerRadius),
        g_2.K(StaticWhite),
      ),
      valueColor,
      0L,
      null,
      0L,
      null,
      0L,
      2,
      false,
      1,
      0,
      null,
      valueStyle,
      composerImpl,
      ((dirty shr 9) and 0xe) or (shifted and 0x380),
      1575984,
      55288,
    )
    composerImpl.q(true)
  } else {
    composerImpl.S()
  }
  val endScope = composerImpl.u()
  if (endScope != null) {
    // The resolved isLoading and valueColor are captured together with the original defaults, so a
    // restart re-applies the same defaults.
    val finalIsLoading = isLoading
    val finalValueColor = valueColor
    endScope.d = { nextComposer: N0.l, _: Int ->
      UserInfoSection(
        modifier,
        finalIsLoading,
        title,
        value,
        finalValueColor,
        nextComposer,
        b_2.C(changed or 1),
        defaults,
      )
    }
  }
}

fun UserProfileCard(
  userDataLoading: Y0_2,
  data: ContactData?,
  onDismiss: () -> Unit,
  onCallClick: (ContactData) -> Unit,
  composer: N0.l,
  changed: Int,
) {
  val composerImpl = composer as N0.p_2
  composerImpl.a0(-1857328840)
  var dirty = if ((changed and 6) == 0) {
    (if (composerImpl.g(userDataLoading)) 4 else 2) or changed
  } else {
    changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composerImpl.g(data)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.i(onDismiss)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.i(onCallClick)) 2048 else 1024)
  }
  // This uses the same skip rule with four parameters: 2 | 16 | 128 | 1024 = 0x492 = 1170, with
  // bit 0 clear.
  if (composerImpl.P(dirty and 1, (dirty and 0x493) != 1170)) {
    val context = composerImpl.k(AndroidCompositionLocals_androidKt.b) as Context
    // A null contact renders nothing. A group is still opened on both branches, so the q(false)
    // below always has one to close.
    if (data != null) {
      composerImpl.Y(380859750)
      // Slots are read in a fixed order and each result is cast to a fixed type. Moving or
      // dropping one of these reads would hand a later block the wrong slot and fail its cast.
      val callFocusSlot = composerImpl.M()
      val empty = N0.k.a
      val callButtonFocusRequester =
        (if (callFocusSlot === empty) A0.F_2.g(composerImpl) else callFocusSlot) as e1.t_2
      val closeFocusSlot = composerImpl.M()
      val closeButtonFocusRequester =
        (if (closeFocusSlot === empty) A0.F_2.g(composerImpl) else closeFocusSlot) as e1.t_2
      var imageUrlSlot = composerImpl.M()
      if (imageUrlSlot === empty) {
        imageUrlSlot = b_2.v("")
        composerImpl.j0(imageUrlSlot)
      }
      val imageUrl = imageUrlSlot as a0_2
      var closeFocusedSlot = composerImpl.M()
      if (closeFocusedSlot === empty) {
        closeFocusedSlot = b_2.v(false)
        composerImpl.j0(closeFocusedSlot)
      }
      val closeButtonFocused = closeFocusedSlot as a0_2
      var closeIconSlot = composerImpl.M()
      if (closeIconSlot === empty) {
        // This starts at 2131230909, the same id the effect picks for an unfocused button, so the
        // first frame matches before the effect runs.
        closeIconSlot = b_2.v(2131230909)
        composerImpl.j0(closeIconSlot)
      }
      val closeIcon = closeIconSlot as a0_2
      var placeholderSlot = composerImpl.M()
      if (placeholderSlot === empty) {
        placeholderSlot = b_2.v(false)
        composerImpl.j0(placeholderSlot)
      }
      val isPlaceholderImage = placeholderSlot as a0_2
      val isFocusedKey = readFocusState(closeButtonFocused)
      var closeIconEffect = composerImpl.M()
      if (closeIconEffect === empty) {
        // Swap the close icon whenever the close button gains or loses focus
        val effect: suspend X9.A_2.() -> Unit = {
          writeIntState(
            closeIcon,
            if (readFocusState(closeButtonFocused)) 2131230910 else 2131230909,
          )
        }
        closeIconEffect = effect
        composerImpl.j0(closeIconEffect)
      }
      b_2.f(closeIconEffect as suspend X9.A_2.() -> Unit, composerImpl, isFocusedKey)
      val userId = data.userId
      var imageUrlEffect = composerImpl.M()
      // The effect is rebuilt whenever the data group holds 32, not only on first use. It is keyed
      // on userId, so a different contact gets its own URL.
      if ((dirty and 0x70) == 32 || imageUrlEffect === empty) {
        // Resolve the profile picture URL for the shown contact
        val effect: suspend X9.A_2.() -> Unit = {
          val target = imageUrl
          target.value = ProfileImageUtil.getProfilePicApiUrl(data.userId)
        }
        imageUrlEffect = effect
        composerImpl.j0(imageUrlEffect)
      }
      b_2.f(imageUrlEffect as suspend X9.A_2.() -> Unit, composerImpl, userId)
      var focusEffect = composerImpl.M()
      if (focusEffect === empty) {
        // This effect is keyed on Unit, so unlike the effects above, its key never changes between
        // recompositions.
        val effect: suspend X9.A_2.() -> Unit = {
          e1.t_2.c(closeButtonFocusRequester)
        }
        focusEffect = effect
        composerImpl.j0(focusEffect)
      }
      b_2.f(focusEffect as suspend X9.A_2.() -> Unit, composerImpl, Unit)
      R3.e_2.c(
        onDismiss,
        a2.p_2(true, true, true),
        V0.h_2.e(-2013711290, composerImpl) { contentComposer: N0.l, contentChanged: Int ->
          UserProfileCardContent(
            closeButtonFocusRequester,
            onDismiss,
            data,
            userDataLoading,
            context,
            onCallClick,
            callButtonFocusRequester,
            isPlaceholderImage,
            imageUrl,
            closeButtonFocused,
            closeIcon,
            contentComposer,
            contentChanged,
          )
        },
        composerImpl,
        ((dirty shr 6) and 0xe) or 0x1b0,
      )
    } else {
      composerImpl.Y(376805322)
    }
    composerImpl.q(false)
  } else {
    composerImpl.S()
  }
  val endScope = composerImpl.u()
  if (endScope != null) {
    endScope.d = { nextComposer: N0.l, _: Int ->
      UserProfileCard(userDataLoading, data, onDismiss, onCallClick, nextComposer, b_2.C(changed or 1))
    }
  }
}

private fun readBooleanState(state: a0_2): Boolean = state.value as Boolean

private fun writeBooleanState(state: a0_2, value: Boolean) {
  state.value = value
}

private fun UserProfileCardContent(
  closeButtonFocusRequester: e1.t_2,
  onDismiss: () -> Unit,
  data: ContactData,
  userDataLoading: Y0_2,
  context: Context,
  onCallClick: (ContactData) -> Unit,
  callButtonFocusRequester: e1.t_2,
  isPlaceholderImage: a0_2,
  imageUrl: a0_2,
  closeButtonFocused: a0_2,
  closeIcon: a0_2,
  composer: N0.l,
  changed: Int,
) {
  val center = Z0.d_2.e
  // The body is skipped only when changed and 3 equals 2.
  val shouldCompose = (changed and 3) != 2
  val composerImpl = composer as N0.p_2
  if (composerImpl.P(changed and 1, shouldCompose)) {
    val cardWidth = 320f
    val base = o_2.a
    val sizedModifier = d_2.g(d_2.q(base, cardWidth), Float.NaN, 460f)
    val bgLight = BgLight
    val padding = 16f
    val cardModifier = androidx.compose.foundation.a_2.b(sizedModifier, bgLight, f_2.a(padding))
    val topStart = Z0.d_2.a
    val boxPolicy = t0.p_2.d(topStart, false)
    val boxKeyHash = composerImpl.P
    val boxLocals = composerImpl.m()
    val boxModifier = Z0.a_2.c(composerImpl, cardModifier)
    val constructor = i_2.b
    composerImpl.c0()
    if (composerImpl.O) {
      composerImpl.l(constructor)
    } else {
      composerImpl.m0()
    }
    val setMeasurePolicy = i_2.f
    b_2.z(setMeasurePolicy, composerImpl, boxPolicy)
    val setLocalMap = i_2.e
    b_2.z(setLocalMap, composerImpl, boxLocals)
    val setKeyHash = i_2.i
    if (composerImpl.O || composerImpl.M() != boxKeyHash) {
      k.z(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
    }
    val setModifier = i_2.c
    b_2.z(setModifier, composerImpl, boxModifier)
    // Profile Image Section
    val columnModifier = a.a_2.t(d_2.d(base, 1.0f), f_2.a(padding))
    val columnPolicy = t0.v_2.a(j_2.c, Z0.d_2.m, composerImpl, 0)
    val columnKeyHash = composerImpl.P
    val columnLocals = composerImpl.m()
    val columnMaterialized = Z0.a_2.c(composerImpl, columnModifier)
    composerImpl.c0()
    if (composerImpl.O) {
      composerImpl.l(constructor)
    } else {
      composerImpl.m0()
    }
    b_2.z(setMeasurePolicy, composerImpl, columnPolicy)
    b_2.z(setLocalMap, composerImpl, columnLocals)
    if (composerImpl.O || composerImpl.M() != columnKeyHash) {
      k.z(columnKeyHash, composerImpl, columnKeyHash, setKeyHash)
    }
    b_2.z(setModifier, composerImpl, columnMaterialized)
    val imageHeight = 200f
    val imageAreaModifier = d_2.n(base, cardWidth, imageHeight)
    val imageBackground = if (data.isDeleted) BgWeak else ProfilePlaceholderBG
    val rectangle = g1.o_2.a
    val imageBoxModifier = androidx.compose.foundation.a_2.b(imageAreaModifier, imageBackground, rectangle)
    // Only a real photo of a contact that is not deleted uses Z0.d_2.b. Deleted or placeholder
    // images use the `center` alignment.
    val imagePolicy = t0.p_2.d(
      if (!data.isDeleted && !readBooleanState(isPlaceholderImage)) Z0.d_2.b else center,
      false,
    )
    val imageKeyHash = composerImpl.P
    val imageLocals = composerImpl.m()
    val imageMaterialized = Z0.a_2.c(composerImpl, imageBoxModifier)
    composerImpl.c0()
    if (composerImpl.O) {
      composerImpl.l(constructor)
    } else {
      composerImpl.m0()
    }
    b_2.z(setMeasurePolicy, composerImpl, imagePolicy)
    b_2.z(setLocalMap, composerImpl, imageLocals)
    if (composerImpl.O || composerImpl.M() != imageKeyHash) {
      k.z(imageKeyHash, composerImpl, imageKeyHash, setKeyHash)
    }
    b_2.z(setModifier, composerImpl, imageMaterialized)
    val userId = data.userId
    val displayName = data.displayName
    val name = displayName ?: data.firstName
    val imageUrlValue = imageUrl.value as String
    val deleted = data.isDeleted
    val photoLmTime = data.photoLmTime
    var placeholderCallback = composerImpl.M()
    val emptySlot = N0.k.a
    if (placeholderCallback === emptySlot) {
      // The painter receives this callback. Whatever it writes to isPlaceholderImage drives the
      // image size and alignment in this box.
      placeholderCallback = { value: Boolean ->
        writeBooleanState(isPlaceholderImage, value)
      }
      composerImpl.j0(placeholderCallback)
    }
    // Deleted users get a small icon, placeholders a medium one, real photos fill the area
    b.a_2.c(
      rememberBelrobexUserProfileImagePainter(
        userId,
        name,
        imageUrlValue,
        deleted,
        photoLmTime,
        placeholderCallback as (Boolean) -> Unit,
        composerImpl,
        196608,
        0,
      ),
      "user_profile_pic",
      d_2.f(
        d_2.q(
          base,
          if (data.isDeleted) 80f else if (readBooleanState(isPlaceholderImage)) 144f else cardWidth,
        ),
        if (data.isDeleted) 80f else if (readBooleanState(isPlaceholderImage)) 144f else imageHeight,
      ),
      null,
      w1.j_2.c,
      0.0f,
      composerImpl,
      24624,
      104,
    )
    // The overlay is sized 320 x 200 like imageAreaModifier, so the fade covers the whole image
    // box even when the image itself shrinks to 80 or 144.
    val overlayModifier = d_2.n(base, cardWidth, imageHeight)
    val gradientStops = arrayOf(
      0.1f to g1.s_2(g1.s_2.g),
      0.5f to g1.s_2(g1.s_2.b(0.2f, BgLight)),
      1.0f to g1.s_2(BgLight),
    )
    // Fade the image into the card background
    t0.p_2.a(androidx.compose.foundation.a_2.a(overlayModifier, f9.j_2.j(gradientStops)), composerImpl, 6)
    composerImpl.q(true)
    val sectionGap = 24f
    t0.b_2.b(composerImpl, d_2.f(base, sectionGap))
    // Display name section
    val centerVertically = Z0.d_2.l
    val rowPolicy = T_2.a(j_2.a, centerVertically, composerImpl, 48)
    val rowKeyHash = composerImpl.P
    val rowLocals = composerImpl.m()
    val rowMaterialized = Z0.a_2.c(composerImpl, base)
    composerImpl.c0()
    if (composerImpl.O) {
      composerImpl.l(constructor)
    } else {
      composerImpl.m0()
    }
    b_2.z(setMeasurePolicy, composerImpl, rowPolicy)
    b_2.z(setLocalMap, composerImpl, rowLocals)
    if (composerImpl.O || composerImpl.M() != rowKeyHash) {
      k.z(rowKeyHash, composerImpl, rowKeyHash, setKeyHash)
    }
    b_2.z(setModifier, composerImpl, rowMaterialized)
    val nameDisplayName = data.displayName
    val nameText = nameDisplayName ?: data.firstName
    val nameStyle = title4
    val staticWhite = StaticWhite
    N0_2.b(
      nameText,
      androidx.compose.foundation.layout.a_2.p(base, padding, 0.0f, 0.0f, 0.0f, 14),
      staticWhite,
      0L,
      null,
      0L,
      null,
      0L,
      2,
      false,
      1,
      0,
      null,
      nameStyle,
      composerImpl,
      432,
      1575984,
      55288,
    )
    composerImpl.q(true)
    // Blocked or deleted contacts get a status line. For a contact that is both, the deleted text
    // and the TextSub colour are used.
    if (!data.isBlocked && !data.isDeleted) {
      if (data.lastSeenTime != null) {
        userDataLoading.value as Boolean
      }
      // An empty group is opened here and in the other empty branches, so each branch opens and
      // closes exactly one group.
      composerImpl.Y(-533725512)
      composerImpl.q(false)
    } else {
      composerImpl.Y(-525672735)
      t0.b_2.b(composerImpl, d_2.f(base, 4f))
      val statusText = G.p_2.l0(composerImpl, if (data.isDeleted) 2132083302 else 2132083301)
      val statusStyle = caption1
      val statusColor = if (data.isDeleted) TextSub else ErrorDark
      N0_2.b(
        statusText,
        androidx.compose.foundation.layout.a_2.n(base, padding, 0.0f, 2),
        statusColor,
        0L,
        null,
        0L,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        statusStyle,
        composerImpl,
        48,
        1572864,
        65528,
      )
      composerImpl.q(false)
    }
    // User Info Section
    t0.b_2.b(composerImpl, d_2.f(base, padding))
    // While loading, both rows are shown with empty values, so their placeholders keep the loaded
    // layout. After loading, a row appears only when its field is non-null.
    if (userDataLoading.value as Boolean) {
      composerImpl.Y(-524313788)
      val phoneTitle = G.p_2.l0(composerImpl, 2132083112)
      // changed 3078 = 6 | 3072 fills the modifier and value groups. defaults 16 makes valueColor
      // fall back to TextStrong, so the 0L is ignored.
      UserInfoSection(
        androidx.compose.foundation.layout.a_2.n(base, padding, 0.0f, 2),
        userDataLoading.value as Boolean,
        phoneTitle,
        "",
        0L,
        composerImpl,
        3078,
        16,
      )
      t0.b_2.b(composerImpl, d_2.f(base, padding))
      val usernameTitle = G.p_2.l0(composerImpl, 2132083307)
      val infoDark = InfoDark
      UserInfoSection(
        androidx.compose.foundation.layout.a_2.n(base, padding, 0.0f, 2),
        userDataLoading.value as Boolean,
        usernameTitle,
        "",
        infoDark,
        composerImpl,
        27654,
        0,
      )
      t0.b_2.b(composerImpl, d_2.f(base, 32f))
      composerImpl.q(false)
    } else {
      composerImpl.Y(-523485871)
      val phoneNumber = data.phoneNumber
      if (phoneNumber != null) {
        composerImpl.Y(-523396436)
        val phoneTitle = G.p_2.l0(composerImpl, 2132083112)
        // Only numbers starting with "91" gain a plus: "919800000000" becomes "+919800000000".
        // Anything else, including a number already starting with "+", is shown as is.
        val phoneText = if (phoneNumber.startsWith("91")) "+" + phoneNumber else phoneNumber
        // defaults 18 = 2 | 16, so isLoading becomes false and valueColor becomes TextStrong,
        // whatever is passed.
        UserInfoSection(
          androidx.compose.foundation.layout.a_2.n(base, padding, 0.0f, 2),
          false,
          phoneTitle,
          phoneText,
          0L,
          composerImpl,
          6,
          18,
        )
        t0.b_2.b(composerImpl, d_2.f(base, padding))
      } else {
        composerImpl.Y(-533725512)
      }
      composerImpl.q(false)
      val userName = data.userName
      if (userName != null) {
        composerImpl.Y(-522882084)
        val usernameTitle = G.p_2.l0(composerImpl, 2132083307)
        // A userName of "jdoe" is shown as "@jdoe".
        val usernameText = "@" + userName
        val infoDark = InfoDark
        // With defaults 2 only, InfoDark is kept while isLoading falls back to false.
        UserInfoSection(
          androidx.compose.foundation.layout.a_2.n(base, padding, 0.0f, 2),
          false,
          usernameTitle,
          usernameText,
          infoDark,
          composerImpl,
          24582,
          2,
        )
        t0.b_2.b(composerImpl, d_2.f(base, 32f))
      } else {
        composerImpl.Y(-533725512)
      }
      composerImpl.q(false)
      // The first q(false) closes the username group; the second closes the group opened with
      // -523485871.
      composerImpl.q(false)
    }
    // Deleted contacts get neither the banner nor the call button. A contact that is blocked but
    // not deleted gets the banner in place of the button.
    if (!data.isDeleted) {
      composerImpl.Y(-522261185)
      if (data.isBlocked) {
        composerImpl.Y(-522236230)
        val fullWidth = d_2.d(base, 1.0f)
        val bannerPadding = 12f
        val bannerModifier = androidx.compose.foundation.a_2.b(
          androidx.compose.foundation.a_2.j(
            d_2.f(
              a.a_2.t(
                androidx.compose.foundation.layout.a_2.o(fullWidth, bannerPadding, 0f, bannerPadding, bannerPadding),
                f_2.a(bannerPadding),
              ),
              40f,
            ),
            false,
            null,
            2,
          ),
          g1.s_2.b(0.1f, Error),
          rectangle,
        )
        val centerHorizontally = Z0.d_2.n
        val bannerAligned = bannerModifier.f(HorizontalAlignElement(centerHorizontally))
        val bannerPolicy = t0.p_2.d(center, false)
        val bannerKeyHash = composerImpl.P
        val bannerLocals = composerImpl.m()
        val bannerMaterialized = Z0.a_2.c(composerImpl, bannerAligned)
        composerImpl.c0()
        if (composerImpl.O) {
          composerImpl.l(constructor)
        } else {
          composerImpl.m0()
        }
        b_2.z(setMeasurePolicy, composerImpl, bannerPolicy)
        b_2.z(setLocalMap, composerImpl, bannerLocals)
        if (composerImpl.O || composerImpl.M() != bannerKeyHash) {
          k.z(bannerKeyHash, composerImpl, bannerKeyHash, setKeyHash)
        }
        b_2.z(setModifier, composerImpl, bannerMaterialized)
        val fillMax = d_2.c
        val bannerRowPolicy = T_2.a(j_2.d, centerVertically, composerImpl, 54)
        val bannerRowKeyHash = composerImpl.P
        val bannerRowLocals = composerImpl.m()
        val bannerRowMaterialized = Z0.a_2.c(composerImpl, fillMax)
        composerImpl.c0()
        if (composerImpl.O) {
          composerImpl.l(constructor)
        } else {
          composerImpl.m0()
        }
        b_2.z(setMeasurePolicy, composerImpl, bannerRowPolicy)
        b_2.z(setLocalMap, composerImpl, bannerRowLocals)
        if (composerImpl.O || composerImpl.M() != bannerRowKeyHash) {
          k.z(bannerRowKeyHash, composerImpl, bannerRowKeyHash, setKeyHash)
        }
        b_2.z(setModifier, composerImpl, bannerRowMaterialized)
        val blockedIcon = F7.a_2.x(2131230889, composerImpl, 6)
        val errorDark = ErrorDark
        A3.M_2.a(blockedIcon, "icon", d_2.m(base, sectionGap), errorDark, composerImpl, 3504, 0)
        t0.b_2.b(composerImpl, d_2.q(base, 8f))
        val blockedText = G.p_2.l0(composerImpl, 2132082766)
        val blockedStyle = label2
        val blockedColor = ErrorDark
        N0_2.b(
          blockedText,
          d_2.s(base),
          blockedColor,
          0L,
          null,
          0L,
          null,
          0L,
          0,
          false,
          0,
          0,
          null,
          blockedStyle,
          composerImpl,
          432,
          1572864,
          65528,
        )
        composerImpl.q(true)
        composerImpl.q(true)
        composerImpl.q(false)
      } else {
        composerImpl.Y(-520300466)
        val buttonDisplayName = data.displayName
        // Greet the contact by the first word of their name
        val callText = G.p_2.k0(
          2132082795,
          arrayOf<Any>((buttonDisplayName ?: data.firstName).split(" ").first()),
          composerImpl,
        )
        // Call button
        val buttonPadding = 12f
        val buttonModifier = d_2.f(
          androidx.compose.foundation.layout.a_2.o(base, buttonPadding, 0f, buttonPadding, buttonPadding),
          40f,
        )
        // The stored lambda is rebuilt when either check on onCallClick or data returns true, so
        // it follows the current callback and contact.
        val callbackChanged = composerImpl.g(onCallClick) or composerImpl.g(data)
        var callAction = composerImpl.M()
        if (callbackChanged || callAction === emptySlot) {
          callAction = {
            onCallClick(data)
          }
          composerImpl.j0(callAction)
        }
        TvButton(
          callAction as () -> Unit,
          2131231294,
          callText,
          buttonModifier,
          callButtonFocusRequester,
          false,
          null,
          null,
          null,
          composerImpl,
          24624,
          480,
        )
        composerImpl.q(false)
      }
    } else {
      composerImpl.Y(-533725512)
    }
    composerImpl.q(false)
    // This closes the column, so the close button below belongs to the outer box. It is aligned
    // topStart over the image instead of stacked after the content.
    composerImpl.q(true)
    // Close Button
    val closePadding = 12f
    val closePadded = androidx.compose.foundation.layout.a_2.p(base, closePadding, closePadding, 0.0f, 0.0f, 12)
    val closeFocusable = androidx.compose.ui.focus.a_2.b(
      d_2.m(androidx.compose.foundation.layout.b_2.a.a(closePadded, topStart), 32f),
      closeButtonFocusRequester,
    )
    var focusCallback = composerImpl.M()
    if (focusCallback === emptySlot) {
      // This writes closeButtonFocused, which feeds the icon swap effect, the background colour
      // and the icon tint.
      focusCallback = { state: e1.w_2 ->
        writeFocusState(closeButtonFocused, (state as x_2).b())
      }
      composerImpl.j0(focusCallback)
    }
    // When focused, the button has a StaticWhite background with a StaticBlack icon. Unfocused, it
    // has StaticBlack at 0.1 alpha with a StaticWhite icon, so the icon always contrasts with its
    // fill.
    val closeModifier = androidx.compose.foundation.a_2.b(
      androidx.compose.ui.focus.a_2.c(closeFocusable, focusCallback as (e1.w_2) -> Unit),
      if (readFocusState(closeButtonFocused)) StaticWhite else g1.s_2.b(0.1f, StaticBlack),
      f_2.a,
    )
    val closeColors = J_2.a(
      if (readFocusState(closeButtonFocused)) StaticWhite else g1.s_2.b(0.1f, StaticBlack),
      StaticWhite,
      StaticWhite,
      StaticBlack,
      0L,
      0L,
      composerImpl,
      240,
    )
    F7.b_2.a(
      onDismiss,
      closeModifier,
      false,
      J_2.b(1.1f, 28),
      null,
      closeColors,
      V0.h_2.e(-624485880, composerImpl) { scope: t0.t_2, iconComposer: N0.l, iconChanged: Int ->
        renderCloseButton(closeIcon, closeButtonFocused, scope, iconComposer, iconChanged)
      },
      composerImpl,
      0,
      876,
    )
    composerImpl.q(true)
  } else {
    composerImpl.S()
  }
}

private fun renderCloseButton(
  drawableRes: a0_2,
  focus: a0_2,
  scope: t0.t_2,
  composer: N0.l,
  changed: Int,
) {
  val composerImpl = composer as N0.p_2
  // The body is skipped only when bit 0 is clear and changed and 0x11 equals 16.
  if (composerImpl.P(changed and 1, (changed and 0x11) != 16)) {
    A3.M_2.a(
      F7.a_2.x(readIntState(drawableRes), composerImpl, 0),
      "Close",
      d_2.m(o_2.a, 24f),
      if (readFocusState(focus)) StaticBlack else StaticWhite,
      composerImpl,
      432,
      0,
    )
  } else {
    composerImpl.S()
  }
}

private fun readFocusState(state: a0_2): Boolean = state.value as Boolean

private fun writeFocusState(state: a0_2, value: Boolean) {
  state.value = value
}

/**
 * The value is read through Number, so any numeric value in the state yields an Int.
 */
private fun readIntState(state: a0_2): Int = (state.value as Number).toInt()

private fun writeIntState(state: a0_2, value: Int) {
  state.value = value
}
