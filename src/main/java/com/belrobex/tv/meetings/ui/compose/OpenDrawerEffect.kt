/*
 * Animates the drawer open with a default tween and suspends until the animation ends.
 */
package com.belrobex.tv.meetings.ui.compose

import androidx.compose.animation.core.tween
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

class OpenDrawerEffect(
    private val drawerState: DrawerState,
) {
    suspend operator fun invoke() = drawerState.animateTo(DrawerValue.Open, tween())
}
