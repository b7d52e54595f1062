package app.carousel;

/**
 * The edges of a carousel's parent as one orientation sees them.
 */
public abstract class OrientationBase {

    /**
     * @param orientation the RecyclerView orientation the helper serves
     * @param variant kept from the callers; no member reads it
     */
    public OrientationBase(int orientation, int variant) {
    }

    public abstract int parentBottom();

    public abstract int parentLeft();

    public abstract int parentRight();

    public abstract int parentStart();

    public abstract int parentTop();
}
