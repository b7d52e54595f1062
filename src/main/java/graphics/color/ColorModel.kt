package graphics.color

/**
 * Reads a color model packed into a Long ([ColorSpace2.model]): the component count in the high
 * 32 bits and the model's id in the low ones.
 */
object ColorModel {
    private val names = mapOf(
        (3L shl 32) or 0L to "Rgb",
        (3L shl 32) or 1L to "Xyz",
        (3L shl 32) or 2L to "Lab",
        (4L shl 32) or 3L to "Cmyk",
    )

    fun isEqual(model: Long, other: Long): Boolean = model == other

    fun nameOf(model: Long): String = names[model] ?: "Unknown"
}
