package graphics.color

data class WhitePoint(val x: Float, val y: Float) {

    /** Converts the chromaticity to XYZ with Y set to 1. */
    fun toXyz(): FloatArray {
        // y must be nonzero. Example: (0.3127, 0.329) gives about [0.9505, 1, 1.0891].
        return floatArrayOf(x / y, 1f, (1 - x - y) / y)
    }
}
