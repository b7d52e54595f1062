package app.callback

/** The hash step that generated hashCode methods apply to each boolean field. */
object BooleanHasher {
    /** Adds the flag's hash to [result] and multiplies by 31. */
    @JvmStatic
    fun accumulate(result: Int, flag: Boolean): Int = (result + flag.hashCode()) * 31

    /** Same step as [accumulate], under the name the generated hashCode methods call. */
    @JvmStatic
    fun combine(result: Int, flag: Boolean): Int = accumulate(result, flag)
}
