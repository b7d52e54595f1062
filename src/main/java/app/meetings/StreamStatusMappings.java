package app.meetings;

/** The javac-style switch table over MediaOperation ordinals: CONNECTED maps to 1, the rest to 0. */
final class StreamStatusMappings {
    static final int[] $SwitchMap$app$meetings$MediaOperation = new int[MediaOperation.values().length];

    static {
        $SwitchMap$app$meetings$MediaOperation[MediaOperation.CONNECTED.ordinal()] = 1;
    }
}
