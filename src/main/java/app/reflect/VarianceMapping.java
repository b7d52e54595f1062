package app.reflect;

import kotlin.reflect.KVariance;

/**
 * Maps each {@link KVariance} ordinal to the case number used when switching over it.
 */
public abstract class VarianceMapping {
    public static final int[] VARIANCE_CASES;

    static {
        // Unset slots stay 0, so case numbers start at 1. Each try keeps one missing constant from
        // stopping the remaining slots.
        int[] cases = new int[KVariance.values().length];
        try {
            KVariance variance = KVariance.INVARIANT;
            cases[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            KVariance variance = KVariance.INVARIANT;
            cases[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            KVariance variance = KVariance.INVARIANT;
            cases[2] = 3;
        } catch (NoSuchFieldError e) {}
        VARIANCE_CASES = cases;
    }
}
