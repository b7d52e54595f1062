// Stand-in for androidx.tv:tv-material3's Button and IconButton with their Defaults (the library is
// not served by the registries): a focusable, clickable surface (ClickableSurface) that grows to
// its focused scale and takes its focused, pressed or disabled colours; the content is centred.
package androidx.tv.material3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object ButtonDefaults {
    fun shape(shape: Shape): Shape = shape

    /**
     * Only a focused scale is taken, so pressing does not change the size. tv-material3's
     * ButtonDefaults.scale also takes pressed and disabled scales.
     */
    fun scale(focusedScale: Float): ButtonScale = ClickableSurfaceScale(focusedScale)

    /** Colours left out follow the theme; a focused button always differs from an unfocused one. */
    @ReadOnlyComposable
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
        focusedContainerColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.surface,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
        disabledContainerColor: Color = containerColor.copy(alpha = 0.4f),
        disabledContentColor: Color = contentColor.copy(alpha = 0.4f),
    ): ButtonColors = ClickableSurfaceColors(
        containerColor, contentColor,
        focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor,
        containerColor, contentColor,
        disabledContainerColor, disabledContentColor,
    )
}

object IconButtonDefaults {
    fun shape(shape: Shape): Shape = shape

    fun scale(focusedScale: Float): ButtonScale = ClickableSurfaceScale(focusedScale)

    /**
     * No pressed colours are taken here, so a pressed icon button shows its focused colours
     * through ButtonDefaults' defaults. tv-material3's IconButtonDefaults.colors takes pressed
     * colours and gives every parameter a default.
     */
    @ReadOnlyComposable
    @Composable
    fun colors(
        containerColor: Color,
        contentColor: Color,
        focusedContainerColor: Color,
        focusedContentColor: Color,
        disabledContainerColor: Color = containerColor.copy(alpha = 0.4f),
        disabledContentColor: Color = contentColor.copy(alpha = 0.4f),
    ): ButtonColors = ButtonDefaults.colors(
        containerColor = containerColor,
        contentColor = contentColor,
        focusedContainerColor = focusedContainerColor,
        focusedContentColor = focusedContentColor,
        disabledContainerColor = disabledContainerColor,
        disabledContentColor = disabledContentColor,
    )
}

/**
 * colors has no default here, while tv-material3 defaults it to ButtonDefaults.colors(). There is
 * also no long click, border or glow.
 */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    scale: ButtonScale = ButtonDefaults.scale(focusedScale = 1.1f),
    shape: Shape = CircleShape,
    colors: ButtonColors,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
    content: @Composable RowScope.() -> Unit,
) {
    ClickableSurface(onClick, modifier, enabled, false, shape, colors, scale, null) {
        Row(
            Modifier.padding(contentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}

@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    scale: ButtonScale = ButtonDefaults.scale(focusedScale = 1.1f),
    shape: Shape = CircleShape,
    colors: ButtonColors,
    content: @Composable BoxScope.() -> Unit,
) {
    ClickableSurface(onClick, modifier, enabled, false, shape, colors, scale, null) {
        Box(contentAlignment = Alignment.Center, content = content)
    }
}
