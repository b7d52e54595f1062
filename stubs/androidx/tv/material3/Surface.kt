// Stand-in for androidx.tv:tv-material3 (not served by the registries): the focusable, clickable
// TV surface under Button, IconButton, Card, ListItem and NavigationDrawerItem, and the colour,
// scale and border values their Defaults build. It takes D-pad focus (also in touch mode), clicks
// on DPAD_CENTER or Enter, and shows its focused, pressed, selected or disabled colours, its
// focused scale and its focused border. Built on Compose foundation and material3.
package androidx.tv.material3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** Container and content colours of a clickable surface in each state. */
class ClickableSurfaceColors internal constructor(
    internal val containerColor: Color,
    internal val contentColor: Color,
    internal val focusedContainerColor: Color,
    internal val focusedContentColor: Color,
    internal val pressedContainerColor: Color,
    internal val pressedContentColor: Color,
    internal val selectedContainerColor: Color,
    internal val selectedContentColor: Color,
    internal val disabledContainerColor: Color,
    internal val disabledContentColor: Color,
)

/** Scale of a clickable surface while it has focus. */
class ClickableSurfaceScale internal constructor(internal val focusedScale: Float)

typealias ButtonColors = ClickableSurfaceColors

typealias ButtonScale = ClickableSurfaceScale

/** Border drawn around a surface. */
class Border(internal val border: BorderStroke) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent))
    }
}

private val clickKeys = setOf(Key.DirectionCenter, Key.Enter, Key.NumPadEnter)

@Composable
internal fun ClickableSurface(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    selected: Boolean,
    shape: Shape,
    colors: ClickableSurfaceColors,
    scale: ClickableSurfaceScale,
    focusedBorder: Border?,
    content: @Composable BoxScope.() -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    var pressed by remember { mutableStateOf(false) }
    val containerColor = when {
        !enabled -> colors.disabledContainerColor
        pressed -> colors.pressedContainerColor
        focused -> colors.focusedContainerColor
        selected -> colors.selectedContainerColor
        else -> colors.containerColor
    }
    val contentColor = when {
        !enabled -> colors.disabledContentColor
        pressed -> colors.pressedContentColor
        focused -> colors.focusedContentColor
        selected -> colors.selectedContentColor
        else -> colors.contentColor
    }
    val currentScale by animateFloatAsState(if (focused) scale.focusedScale else 1f, label = "scale")
    Box(
        // The key handler sits outside the caller's modifier, so the caller's own key handlers see
        // each key first; a click fires on the key's release after a press on this surface.
        Modifier
            .onKeyEvent {
                if (!enabled || it.key !in clickKeys) return@onKeyEvent false
                when (it.type) {
                    KeyEventType.KeyDown -> pressed = true
                    KeyEventType.KeyUp -> if (pressed) {
                        pressed = false
                        onClick()
                    }
                }
                true
            }
            .then(modifier)
            .graphicsLayer {
                scaleX = currentScale
                scaleY = currentScale
            }
            .then(if (focused && focusedBorder != null) Modifier.border(focusedBorder.border, shape) else Modifier)
            .background(containerColor, shape)
            .clip(shape)
            .semantics {
                role = Role.Button
                if (enabled) onClick { onClick(); true } else disabled()
            }
            .onFocusChanged {
                focused = it.isFocused
                if (!it.isFocused) pressed = false
            }
            .focusable(enabled),
        propagateMinConstraints = true,
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}
