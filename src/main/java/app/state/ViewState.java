/*
 * Holds per-view scroll state: two long-keyed sparse caches, the second starting with room for 4
 * entries, plus an item count, scrolling and snapping flags and a pending position.
 */
package app.state;

import androidx.collection.LongSparseArray;

import scroll.ScrollHandle;

public final class ViewState extends DatabaseWrapper {

    public final LongSparseArray primaryCache = new LongSparseArray();
    public final LongSparseArray secondaryCache = new LongSparseArray(4);
    public int itemCount;
    public boolean isScrolling;
    public boolean isSnapping;
    public int pendingPosition;

    public ViewState(ScrollHandle scrollHandle) {
        super(0, scrollHandle);

    }
}
