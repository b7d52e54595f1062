/*
 * Stacks an optional icon over the bottom-end corner of a user's profile image. The image is drawn
 * first, so the icon paints on top of it. userName serves as the image's placeholder key.
 */
package com.belrobex.tv.direct_calls.ui.compose.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belrobex.tv.ui.compose.component.BelrobexUserProfileImage
import com.belrobex.tv.ui.compose.resources.staticBlack

@Composable
fun ProfileWithIcon(
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    size: Dp = 80.dp,
    iconSize: Dp = 24.dp,
    iconTint: Color = staticBlack,
    userId: String,
    userName: String?,
    icon: Int? = null,
    borderColor: Long? = null
) {
    Box(
        modifier = modifier
    ) {
        BelrobexUserProfileImage(
            userId = userId,
            placeholderKey = userName,
            size = size
        )
        // Without an icon, only the image is shown and iconModifier goes unused. Otherwise the
        // icon's wrapping Box is pinned to the bottom-end corner. iconModifier applies to that
        // wrapper, so it can add padding or a background around the iconSize icon.
        icon?.let {
            Box(
                modifier = iconModifier.align(Alignment.BottomEnd),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = "profile_icon",
                    modifier = Modifier.size(iconSize),
                    tint = iconTint
                )
            }
        }
    }
}
