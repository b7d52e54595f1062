/*
 * Builds an animated drop-down menu inside a popup. The outer composable tracks the expanded state
 * and keeps the popup composed while it closes. A position provider reports the anchor and menu
 * bounds, and calculateTransformOrigin turns them into the pivot the card scales from. That pivot
 * sits in shared state, written during positioning and read in the card's graphics layer.
 */
package app.picker

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kotlin.math.max
import kotlin.math.min

val defaultSpacing = 8.dp
val defaultElevation = defaultSpacing

/**
 * Draws the menu card, whose scale and alpha follow the transition of expandedStates; the caller's
 * modifier goes to the inner column, not the card.
 */
@Composable
fun CameraDropDownMenuContent(
    expandedStates: MutableTransitionState<Boolean>,
    transformOriginState: MutableState<TransformOrigin>,
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val expandedTransition = updateTransition(
        transitionState = expandedStates,
        label = "DropDownMenu"
    )
    // Opening grows from 0.8 to full size over 120 ms. Closing holds the size for 74 ms, then
    // snaps to 0.8 in 1 ms, by which point the 75 ms fade has nearly hidden the card.
    val scale: Float by expandedTransition.animateFloat(
        transitionSpec = {
            when {
                false isTransitioningTo true -> tween(
                    durationMillis = 120,
                    easing = FastOutLinearInEasing
                )
                else -> tween(
                    durationMillis = 1,
                    delayMillis = 74,
                )
            }
        },
        targetValueByState = { if (it) 1f else 0.8f }
    )
    // Fades in over 30 ms and out over 75 ms.
    val alpha: Float by expandedTransition.animateFloat(
        transitionSpec = {
            when {
                false isTransitioningTo true -> tween(durationMillis = 30)
                else -> tween(durationMillis = 75)
            }
        },
        targetValueByState = { if (it) 1f else 0f }
    )

    val backgroundColor = MaterialTheme.colors.surface
    Card(
        modifier = Modifier.graphicsLayer {
            scaleX = scale
            scaleY = scale
            this.alpha = alpha
            // The pivot comes from the bounds reported while the popup is positioned.
            transformOrigin = transformOriginState.value
        },
        shape = MaterialTheme.shapes.medium,
        backgroundColor = backgroundColor,
        contentColor = contentColorFor(backgroundColor),
        elevation = defaultElevation
    ) {
        Column(
            modifier = modifier.padding(vertical = defaultSpacing),
            content = content
        )
    }
}

@Composable
fun CameraDropDownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset,
    properties: PopupProperties = PopupProperties(focusable = true),
    content: @Composable ColumnScope.() -> Unit
) {
    // Starting from false means the first composition with expanded true still animates in from
    // closed.
    val expandedStates = remember { MutableTransitionState(false) }
    expandedStates.targetState = expanded

    // The popup stays in composition until the closing animation has finished
    if (expandedStates.currentState || expandedStates.targetState) {
        val transformOriginState = remember { mutableStateOf(TransformOrigin.Center) }
        val density = LocalDensity.current

        // The callback receives the anchor and menu bounds and stores the derived pivot for the
        // card's graphics layer.
        val popupPositionProvider = DropdownMenuPositionProvider(
            offset, density
        ) { parentBounds, menuBounds ->
            transformOriginState.value = calculateTransformOrigin(parentBounds, menuBounds)
        }

        // Dismissal only calls onDismissRequest; the menu stays open until the caller passes
        // expanded false.
        Popup(
            onDismissRequest = onDismissRequest,
            popupPositionProvider = popupPositionProvider,
            properties = properties
        ) {
            CameraDropDownMenuContent(
                expandedStates,
                transformOriginState,
                modifier,
                content
            )
        }
    }
}

/**
 * On each axis, returns the center of the overlap between anchor and menu as a fraction of the
 * menu size. A menu wholly right of or below the anchor pivots at 0, and one wholly left or above
 * pivots at 1.
 */
internal fun calculateTransformOrigin(
    parentBounds: IntRect,
    menuBounds: IntRect
): TransformOrigin {
    val pivotX = when {
        menuBounds.left >= parentBounds.right -> 0f
        menuBounds.right <= parentBounds.left -> 1f
        // A zero width would otherwise divide by zero below.
        menuBounds.width == 0 -> 0f
        else -> {
            // Parent 100..200 and menu 150..350 overlap on 150..200 with center 175, so pivotX =
            // (175 - 150) / 200 = 0.125.
            val intersectionCenter =
                (
                        max(parentBounds.left, menuBounds.left) +
                                min(parentBounds.right, menuBounds.right)
                        ) / 2
            (intersectionCenter - menuBounds.left).toFloat() / menuBounds.width
        }
    }
    val pivotY = when {
        menuBounds.top >= parentBounds.bottom -> 0f
        menuBounds.bottom <= parentBounds.top -> 1f
        menuBounds.height == 0 -> 0f
        else -> {
            val intersectionCenter =
                (
                        max(parentBounds.top, menuBounds.top) +
                                min(parentBounds.bottom, menuBounds.bottom)
                        ) / 2
            (intersectionCenter - menuBounds.top).toFloat() / menuBounds.height
        }
    }
    return TransformOrigin(pivotX, pivotY)
}
