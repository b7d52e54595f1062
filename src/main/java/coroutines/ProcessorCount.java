/*
 * Caches Runtime.availableProcessors() once, when the class initializes.
 */
package coroutines;

public abstract class ProcessorCount {
    public static final int processors;

    static {
        int processors2;
        processors2 = Runtime.getRuntime().availableProcessors();
        processors = processors2;
    }
}
