package app.meetings;

public abstract class TrackSwitchMap {
    public static final int[] $SwitchMap$app$meetings$TrackKind;

    static {
        int[] kindOrdinals = new int[TrackKind.values().length];
        try {
            kindOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TrackKind kind = TrackKind.AUDIO;
            kindOrdinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TrackKind kind = TrackKind.AUDIO;
            kindOrdinals[2] = 3;
        } catch (NoSuchFieldError e) {}
        // The ordinals map in reverse: 2 to 1, 1 to 2 and 0 to 3. Any further ordinal stays zero
        // and matches no case.
        int[] stateOrdinals = new int[q8.j_2.values().length];
        // Only NoSuchFieldError is caught, so an index past the array's length still fails class
        // initialization.
        try {
            q8.j_2 state = q8.j_2.New;
            stateOrdinals[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            q8.j_2 state = q8.j_2.New;
            stateOrdinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            q8.j_2 state = q8.j_2.New;
            stateOrdinals[0] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$meetings$TrackKind = stateOrdinals;
    }
}
