package com.belrobex.tv.meetings.ui.compose.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

/**
 * The slider's colours; the disabled pair replaces the active and inactive track colours and the
 * thumb is left out while the slider is disabled.
 */
@Immutable
class CustomizedSliderColors(
    val thumbColor: Color,
    val thumbBorderColor: Color,
    val activeTrackColor: Color,
    val inactiveTrackColor: Color,
    val holdActiveTrackColor: Color,
    val holdInactiveTrackColor: Color,
    val bufferedTrackColor: Color,
    val disabledActiveTrackColor: Color,
    val disabledInactiveTrackColor: Color,
)

object CustomizedSliderDefaults {
    fun colors(
        thumbColor: Color = Color.White,
        thumbBorderColor: Color = Color.Transparent,
        activeTrackColor: Color = Color(0xFF009DEB),
        inactiveTrackColor: Color = Color(0xFF474A4A),
        holdActiveTrackColor: Color = activeTrackColor,
        holdInactiveTrackColor: Color = inactiveTrackColor,
        bufferedTrackColor: Color = Color(0xFF88888C),
        disabledActiveTrackColor: Color = Color(0xFF545354),
        disabledInactiveTrackColor: Color = Color(0xFF545354),
    ) = CustomizedSliderColors(
        thumbColor, thumbBorderColor, activeTrackColor, inactiveTrackColor, holdActiveTrackColor,
        holdInactiveTrackColor, bufferedTrackColor, disabledActiveTrackColor, disabledInactiveTrackColor,
    )
}

/**
 * A seek bar drawn as a track of trackWidth dp: the part up to value is active, the part up to
 * buffered is shown as buffered, and a thumb marks value; while isHold the thumb grows. Keys and
 * focus come from the caller's modifier, which moves value through onValueChange.
 */
@Composable
fun CustomizedSlider(
    trackWidth: Float,
    isHold: Boolean,
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    buffered: Float = valueRange.start,
    colors: CustomizedSliderColors = CustomizedSliderDefaults.colors(),
) {
    val span = valueRange.endInclusive - valueRange.start
    fun fraction(v: Float) = if (span > 0f) ((v - valueRange.start) / span).coerceIn(0f, 1f) else 0f
    val thumbRadius = if (isHold) 8.dp else 6.dp
    Canvas(modifier.fillMaxWidth().height(thumbRadius * 2)) {
        val y = size.height / 2
        val stroke = trackWidth.dp.toPx()
        val valueX = size.width * fraction(value)
        val inactive = when {
            !enabled -> colors.disabledInactiveTrackColor
            isHold -> colors.holdInactiveTrackColor
            else -> colors.inactiveTrackColor
        }
        val active = when {
            !enabled -> colors.disabledActiveTrackColor
            isHold -> colors.holdActiveTrackColor
            else -> colors.activeTrackColor
        }
        drawLine(inactive, Offset(0f, y), Offset(size.width, y), stroke, StrokeCap.Round)
        drawLine(colors.bufferedTrackColor, Offset(0f, y), Offset(size.width * fraction(buffered), y), stroke, StrokeCap.Round)
        drawLine(active, Offset(0f, y), Offset(valueX, y), stroke, StrokeCap.Round)
        if (enabled) {
            drawCircle(colors.thumbBorderColor, thumbRadius.toPx() + 1.dp.toPx(), Offset(valueX, y))
            drawCircle(colors.thumbColor, thumbRadius.toPx(), Offset(valueX, y))
        }
    }
}

// One drag step over the slider: the pointer change is consumed and the drag added to the pending
// value.
internal fun onCustomizedSliderValueChange(tempValue: Ref.FloatRef, change: PointerInputChange, dragAmount: Float) {
    change.consume()
    tempValue.element += dragAmount
}
