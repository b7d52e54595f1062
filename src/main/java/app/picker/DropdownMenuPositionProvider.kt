package app.picker

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Places CameraDropDownMenu's popup under its anchor, shifted by contentOffset, with its start
 * edge on the anchor's (its end edge on the anchor's when it would leave the window); above the
 * anchor when there is no room below. It stays inside the window, and the anchor and menu bounds
 * are reported to onPositionCalculated.
 */
internal class DropdownMenuPositionProvider(
    private val contentOffset: DpOffset,
    private val density: Density,
    private val onPositionCalculated: (IntRect, IntRect) -> Unit
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val offsetX = with(density) { contentOffset.x.roundToPx() }
        val offsetY = with(density) { contentOffset.y.roundToPx() }
        val leftAligned = anchorBounds.left + offsetX
        val rightAligned = anchorBounds.right - popupContentSize.width - offsetX
        val preferLeft = layoutDirection == LayoutDirection.Ltr
        val x = when {
            preferLeft && leftAligned + popupContentSize.width <= windowSize.width -> leftAligned
            !preferLeft && rightAligned >= 0 -> rightAligned
            preferLeft -> rightAligned
            else -> leftAligned
        }.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))
        val below = anchorBounds.bottom + offsetY
        val above = anchorBounds.top - popupContentSize.height - offsetY
        val y = (if (below + popupContentSize.height <= windowSize.height || above < 0) below else above)
            .coerceIn(0, (windowSize.height - popupContentSize.height).coerceAtLeast(0))
        onPositionCalculated(
            anchorBounds,
            IntRect(x, y, x + popupContentSize.width, y + popupContentSize.height)
        )
        return IntOffset(x, y)
    }
}
