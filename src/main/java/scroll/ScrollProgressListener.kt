package scroll

/** Told of scroll progress and of reaching a scroll limit. */
interface ScrollProgressListener {
    fun onScrollLimit(i: Int, i_1: Int, i_2: Int, b: Boolean)
    fun onScrollProgress(i: Int, i_1: Int, i_2: Int, i_3: Int)
}
