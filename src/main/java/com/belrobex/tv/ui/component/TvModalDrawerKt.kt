/*
 * Overlays a modal drawer on header content, with both the scrim and the drawer shown and hidden
 * from drawerState.isOpen. The header sits at the bottom of the stack, then a fading scrim, then
 * the sliding panel. All of them use 300 ms animations, so the scrim and the panel move together.
 */
package com.belrobex.tv.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

@Composable
fun TvModalDrawer(
    drawerState: DrawerState,
    modifier: Modifier = Modifier,
    drawerScrimColor: Color = Color.Black.copy(alpha = 0.5f),
    header: @Composable () -> Unit = {},
    drawerContent: @Composable () -> Unit,
) {

    // Children of a Box draw in declaration order, so the drawer is topmost and the scrim covers
    // the header.
    Box(modifier.fillMaxSize()) {
        Box(Modifier.fillMaxSize()) {
            header()
        }
        AnimatedVisibility(
            visible = drawerState.isOpen,
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300)),
        ) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(drawerScrimColor, RectangleShape)
            )
        }

        // With the Box's default top-start alignment, the panel rests at the left edge. Offsets
        // equal to its own width make it enter from, and leave toward, one width to the right of
        // that spot.
        AnimatedVisibility(
            visible = drawerState.isOpen,
            enter = slideInHorizontally(
                initialOffsetX =  { it },
                animationSpec = tween(300)
            ),
            exit = slideOutHorizontally(
                targetOffsetX =  { it },
                animationSpec = tween(300)
            )
        ) {
            // The transparent surface leaves any background colour to drawerContent.
            Surface(
                modifier = Modifier.fillMaxHeight(),
                color = Color.Transparent
            ) {
                drawerContent()
            }
        }
    }
}
