/*
 * Estimates a fling's distance and duration from its velocity with a log-based spline model, and
 * packs velocity, distance and duration into a FlingInfo. Coefficient and friction both start at 0
 * and neither constructor sets them, so callers must assign them first. With a product of 0, the
 * log ratio is infinite or NaN.
 */
package app.carousel;

import androidx.compose.animation.FlingCalculator.FlingInfo;

import fling.FlingConstants;

public class SplineFlingCalculator  {


    public float coefficient;

    public float friction;

    public FlingInfo computeFling(float velocity) {
        double dc = computeLogRatio(velocity);
        double decelMinusOne = FlingConstants.DECELERATION - 1.0;
        double decelInverse = FlingConstants.DECELERATION / decelMinusOne;
        float notDirectLinearVelocity = (float) (coefficient * friction * Math.exp(decelInverse * dc));

        long directDuration = (long) (1000 * Math.exp(dc / decelMinusOne));

        return new FlingInfo(velocity, notDirectLinearVelocity, directDuration);
    }

    /**
     * Returns the log of 0.35 times the absolute velocity divided by the product of both coefficients.
     *
     * @param velocity the fling velocity
     */
    public double computeLogRatio(float velocity) {
        return Math.log((double) (0.35F * Math.abs(velocity)) / (coefficient * friction));
    }

    public SplineFlingCalculator() { }

    public SplineFlingCalculator(int kind) { }
}
