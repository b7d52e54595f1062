package fling;

/**
 * Constants of the spline fling curve.
 */
public final class FlingConstants {
    /** The deceleration exponent, ln(0.78) / ln(0.9), about 2.358. */
    public static final double DECELERATION = Math.log(0.78) / Math.log(0.9);

    private FlingConstants() {}
}
