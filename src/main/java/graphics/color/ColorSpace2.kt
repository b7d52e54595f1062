/*
 * Holds the shared identity of a color space and leaves component ranges, packing, luminance and
 * conversion to subclasses. The constructor rejects an empty name or an id outside -1..63. Two
 * instances are equal only when they have the same runtime class, id and name, and a model that
 * ColorModel.isEqual accepts.
 */
package graphics.color

/**
 * Base of the color spaces: a non-empty name, a packed color model and an id between -1 and 63.
 */
abstract class ColorSpace2(val name: String, val model: Long, val id: Int) {

    init {
        if (name.isEmpty()) {
            throw IllegalArgumentException("The name of a color space cannot be null and must contain at least 1 character")
        }
        // Both ends are inclusive, so -1 and 63 pass while -2 or 64 throw.
        if (id < -1 || id > 63) {
            throw IllegalArgumentException("The id must be between -1 and 63")
        }
    }

    open fun isLinear(): Boolean {
        return false
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as ColorSpace2

        // The id is compared first; name and model are only checked when the ids match.
        return if (id != that.id) false else name == that.name && ColorModel.isEqual(model, that.model)
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + id
        return result
    }

    abstract fun getMinComponent(component: Int): Float

    abstract fun getMaxComponent(component: Int): Float

    abstract fun pack(r: Float, g: Float, b: Float): Long

    abstract fun getLuminance(r: Float, g: Float, b: Float): Float

    abstract fun convertTo(r: Float, g: Float, b: Float,a: Float, destination: ColorSpace2?): Long

    final override fun toString(): String {
        return "$name (id=$id, model=${ColorModel.nameOf(model)})"
    }
}
