package app.threading;

import app.concurrent.NamedThread;

import java.util.concurrent.ThreadFactory;

/**
 * Creates one NamedThread per runnable and sets nothing else on it.
 */
public final class PlainThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new NamedThread(runnable);
    }
}
