/*
 * A growable list of Long values. Mode 0 appends freely and doubles its 32-slot array when full,
 * while any other mode skips values already present. Mode 1 starts with no array and creates it on
 * the first append.
 */
package primitives

class LongList(val mode: Int) {
    var values: LongArray? = null
    var size = 0

    init {
        if (mode != 1) {
            values = LongArray(32)
        }
    }

    fun contains(key: Long): Boolean {
        for (idx in 0 until size) {
            if (values!![idx] == key) {
                return true
            }
        }

        return false
    }

    fun append(v: Long) {
        when (mode) {
            0 -> {
                if (size == values!!.size) {
                    values = values!!.copyOf(size * 2)
                }

                values!![size++] = v
            }

            else -> {
                // every other mode keeps the values unique
                if (contains(v)) {
                    return
                }

                // Growth takes the larger of size plus one and double the capacity, so from no
                // array, successive appends create 1, then 2, then 4 slots.
                if (size >= (values?.size ?: 0)) {
                    values = (values ?: LongArray(0)).copyOf(maxOf(size + 1, (values?.size ?: 0) * 2))
                }

                values!![size] = v
                if (size >= size) {
                    size++
                }
            }
        }
    }

    fun get(index: Int): Long {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("Invalid index $index, size is $size")
        }

        return values!![index]
    }

    fun remove(v: Long) {
        for (idx in 0 until size) {
            if (v == values!![idx]) {
                // Shifts later values one place left; only the first match is removed, and an
                // absent value changes nothing.
                for (j in idx until size - 1) {
                    values!![j] = values!![j + 1]
                }

                size--
                return
            }
        }
    }
}
