package app.state;

import cache.ItemCache;

import primitives.Logger2;

import scroll.ScrollHandle;

/**
 * Mutable view flags and two item caches; the superclass always gets 0 together with the scroll
 * handle.
 */
public final class ViewState extends DatabaseWrapper {

    public final ItemCache primaryCache = new ItemCache(Logger2.DEFAULT);
    public final ItemCache secondaryCache = new ItemCache(4);
    public int itemCount;
    public boolean isScrolling;
    public boolean isSnapping;
    public int pendingPosition;

    public ViewState(ScrollHandle scrollHandle) {
        super(0, scrollHandle);

    }
}
