package pickerviews

/**
 * Told by StrokeWidthSelector each time the user drags it to another stroke weight.
 */
fun interface StrokeWeightListener {
    fun onStrokeWeightChanged(weight: Float)
}
