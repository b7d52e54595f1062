// Stand-in for androidx.tv:tv-material3's ListItem and ListItemDefaults (the library is not served
// by the registries): a focusable, clickable row (ClickableSurface) of leading, headline and
// trailing content that takes its focused or selected colours, scale and border.
package androidx.tv.material3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object ListItemDefaults {
    fun shape(shape: Shape): Shape = shape

    fun scale(focusedScale: Float) = ClickableSurfaceScale(focusedScale)

    fun border(focusedBorder: Border): Border = focusedBorder

    /** Without selected colours a selected item looks focused. */
    fun colors(
        containerColor: Color,
        contentColor: Color,
        focusedContainerColor: Color,
        focusedContentColor: Color,
        selectedContainerColor: Color = focusedContainerColor,
        selectedContentColor: Color = focusedContentColor,
    ) = ClickableSurfaceColors(
        containerColor, contentColor,
        focusedContainerColor, focusedContentColor,
        focusedContainerColor, focusedContentColor,
        selectedContainerColor, selectedContentColor,
        containerColor, contentColor,
    )
}

/**
 * leadingContent is required here, while tv-material3's ListItem makes it optional. There is no
 * supporting or overline content.
 */
@Composable
fun ListItem(
    selected: Boolean,
    onClick: () -> Unit,
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    leadingContent: @Composable BoxScope.() -> Unit,
    trailingContent: (@Composable () -> Unit)? = null,
    shape: Shape = RoundedCornerShape(8.dp),
    colors: ClickableSurfaceColors,
    scale: ClickableSurfaceScale,
    border: Border? = null,
) {
    // Always enabled, since this stub takes no enabled flag, unlike tv-material3's ListItem.
    ClickableSurface(onClick, modifier, true, selected, shape, colors, scale, border) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.padding(end = 12.dp), contentAlignment = Alignment.Center, content = leadingContent)
            Box(Modifier.weight(1f)) { headlineContent() }
            trailingContent?.invoke()
        }
    }
}
