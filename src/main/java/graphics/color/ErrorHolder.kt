package graphics.color

/**
 * The transfer functions of an RGB color space and the range its components are clamped to:
 * [mapper] turns encoded values into linear ones, [transfer] linear values into encoded ones.
 */
class ErrorHolder(
    val mapper: TransferFunction,
    val transfer: TransferFunction,
    val min: Double,
    val max: Double,
)

fun interface TransferFunction {
    fun evaluate(x: Double): Double
}
