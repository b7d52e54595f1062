package scroll

/** Listens to a scrolling view. */
interface ScrollListener
