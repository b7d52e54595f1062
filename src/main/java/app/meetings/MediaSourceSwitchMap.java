/*
 * Lookup table sized by the number of StreamType constants, in which only ordinal 0 maps to 1 and
 * every other ordinal reads 0.
 */
package app.meetings;

public abstract class MediaSourceSwitchMap {
    public static final int[] $SwitchMap$app$meetings$MediaSource;

    static {
        int[] sourceOrdinals = new int[StreamType.values().length];
        try {
            sourceOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meetings$MediaSource = sourceOrdinals;
    }
}
