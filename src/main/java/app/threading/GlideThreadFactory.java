package app.threading;

import app.runnables.WrappedRunnable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named "glide-&lt;name&gt;-thread-&lt;n&gt;" with a running count.
 */
public final class GlideThreadFactory implements ThreadFactory {

    /**
     * Numbers start at 0, and getAndIncrement keeps them unique under concurrent calls. For
     * example, name "disk" gives glide-disk-thread-0, then glide-disk-thread-1.
     */
    public final AtomicInteger threadCount = new AtomicInteger();
    public final PlainThreadFactory delegate;
    public final String name;
    public final ThreadPriority priority = ThreadPriority.DEFAULT;
    public final boolean daemon;

    public GlideThreadFactory(PlainThreadFactory delegate, String name, boolean daemon) {
        this.delegate = delegate;
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final WrappedRunnable wrapped = new WrappedRunnable(
                9, this, runnable, false);
        final Thread result = delegate.newThread(wrapped);
        // The name is set after the delegate creates the thread, replacing any name the delegate
        // gave it.
        result.setName("glide-" + name + "-thread-" + threadCount.getAndIncrement());
        return result;
    }
}
