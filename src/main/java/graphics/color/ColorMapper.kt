package graphics.color


class ColorMapper(val errorHolder: ErrorHolder, val field: Int) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        // A non-Number input throws ClassCastException, and null throws NullPointerException.
        val value = (obj as Number).toDouble()
        // Field 0 clamps the input before mapping; any other field clamps after the transfer.
        return when (field) {
            // Clamp to the holder's range, then map.
            0 -> errorHolder.mapper.evaluate(value.coerceIn(errorHolder.min, errorHolder.max))
            // Transfer, then clamp to the holder's range.
            else -> errorHolder.transfer.evaluate(value).coerceIn(errorHolder.min, errorHolder.max)
        }
    }
}
