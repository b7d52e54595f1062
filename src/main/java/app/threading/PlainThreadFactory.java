package app.threading;

import java.util.concurrent.ThreadFactory;

/**
 * Creates one Thread per runnable and sets nothing else on it.
 */
public final class PlainThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable);
    }
}
