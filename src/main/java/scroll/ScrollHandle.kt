package scroll

/** A handle on a scroll position. */
interface ScrollHandle
