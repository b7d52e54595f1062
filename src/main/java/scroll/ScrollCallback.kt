package scroll

/** Answers the scroll and scale queries of a scrolling view. */
interface ScrollCallback {
    fun setScrollListener(listener: ScrollListener)
    fun createScrollHandle(pos: Int, trackLength: Int): ScrollHandle
    fun isOverScroll(scrollPercent: Float): Boolean
    fun getScale(): Float
    fun getOffsetRatio(): Float
    fun isEmpty(): Boolean
}
