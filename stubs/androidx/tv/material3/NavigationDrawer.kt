// Stand-in for androidx.tv:tv-material3's navigation drawer (the library is not served by the
// registries): DrawerState and DrawerValue, ModalNavigationDrawer, which lays its drawer over the
// start of the content and lets it widen (animated) while open, and NavigationDrawerItem, a
// focusable, clickable row (ClickableSurface). The drawer opens when focus enters it and closes
// when focus leaves, once its first composition is done; callers may also set its value, and an
// Open set while focus is elsewhere moves focus into the drawer (through its content's enter rule).
package androidx.tv.material3

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

enum class DrawerValue { Closed, Open }

class DrawerState(initialValue: DrawerValue = DrawerValue.Closed) {
    var currentValue by mutableStateOf(initialValue)
        private set

    fun setValue(drawerValue: DrawerValue) {
        currentValue = drawerValue
    }

    companion object {
        val Saver = Saver<DrawerState, DrawerValue>(save = { it.currentValue }, restore = { DrawerState(it) })
    }
}

/** Receiver of a drawer's content, where its items are made. */
sealed interface NavigationDrawerScope

private object DrawerScope : NavigationDrawerScope

object NavigationDrawerItemDefaults {
    fun colors(
        containerColor: Color,
        contentColor: Color,
        focusedContainerColor: Color,
        focusedContentColor: Color,
        pressedContainerColor: Color,
        pressedContentColor: Color,
        selectedContainerColor: Color,
        selectedContentColor: Color,
    ) = ClickableSurfaceColors(
        containerColor, contentColor,
        focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor,
        selectedContainerColor, selectedContentColor,
        containerColor, contentColor,
    )
}

@Composable
fun ModalNavigationDrawer(
    drawerContent: @Composable NavigationDrawerScope.() -> Unit,
    drawerState: DrawerState,
    content: @Composable () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    var hasFocus by remember { mutableStateOf(false) }
    var composed by remember { mutableStateOf(false) }
    LaunchedEffect(drawerState.currentValue) {
        if (drawerState.currentValue == DrawerValue.Open && !hasFocus) focusRequester.requestFocus()
        composed = true
    }
    Box(Modifier.fillMaxSize()) {
        content()
        Box(
            Modifier
                .fillMaxHeight()
                .focusRequester(focusRequester)
                .onFocusChanged {
                    hasFocus = it.hasFocus
                    if (composed) drawerState.setValue(if (it.hasFocus) DrawerValue.Open else DrawerValue.Closed)
                }
                .animateContentSize(),
        ) {
            DrawerScope.drawerContent()
        }
    }
}

@Composable
fun NavigationDrawerScope.NavigationDrawerItem(
    selected: Boolean,
    onClick: () -> Unit,
    leadingContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    colors: ClickableSurfaceColors,
    content: @Composable () -> Unit,
) {
    ClickableSurface(onClick, modifier, true, selected, RoundedCornerShape(50), colors, ClickableSurfaceScale(1f), null) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leadingContent()
            content()
        }
    }
}
