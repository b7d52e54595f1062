// Stand-in for androidx.tv:tv-material3's Card and CardDefaults (the library is not served by the
// registries): a focusable, clickable surface (ClickableSurface) with its content in a column,
// taking its focused colours, scale and border while it has focus.
package androidx.tv.material3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object CardDefaults {
    fun shape(shape: Shape): Shape = shape

    fun scale(focusedScale: Float) = ClickableSurfaceScale(focusedScale)

    fun border(focusedBorder: Border): Border = focusedBorder

    @ReadOnlyComposable
    @Composable
    fun colors(
        containerColor: Color,
        contentColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color,
        focusedContentColor: Color = contentColor,
    ) = ClickableSurfaceColors(
        containerColor, contentColor,
        focusedContainerColor, focusedContentColor,
        focusedContainerColor, focusedContentColor,
        containerColor, contentColor,
        containerColor, contentColor,
    )
}

@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(8.dp),
    colors: ClickableSurfaceColors,
    scale: ClickableSurfaceScale,
    border: Border,
    content: @Composable ColumnScope.() -> Unit,
) {
    ClickableSurface(onClick, modifier, true, false, shape, colors, scale, border) {
        Column(content = content)
    }
}
