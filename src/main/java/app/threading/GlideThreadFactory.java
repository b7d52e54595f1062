/*
 * Wraps each runnable so that a throwable it raises goes to the DEFAULT uncaught-throwable
 * strategy. The delegate then builds the thread. Finally, the thread is named from the factory
 * name and a per-factory counter, and its daemon flag is set.
 */
package app.threading;

import com.bumptech.glide.load.engine.executor.GlideExecutor.UncaughtThrowableStrategy;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named "glide-&lt;name&gt;-thread-&lt;n&gt;" with a running count.
 */
public final class GlideThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCount = new AtomicInteger();
    public final PlainThreadFactory delegate;
    public final String name;
    public final UncaughtThrowableStrategy priority = UncaughtThrowableStrategy.DEFAULT;
    public final boolean daemon;

    public GlideThreadFactory(PlainThreadFactory delegate, String name, boolean daemon) {
        this.delegate = delegate;
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        // A throwable from the runnable goes to the strategy instead of ending the thread.
        final Runnable wrapped = () -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                priority.handle(t);
            }
        };
        final Thread result = delegate.newThread(wrapped);
        // getAndIncrement returns the old value, so with name "x" the first thread is
        // glide-x-thread-0 and the next glide-x-thread-1. This stays distinct across threads
        // calling at once.
        result.setName("glide-" + name + "-thread-" + threadCount.getAndIncrement());
        // Set after the delegate creates the thread, so it replaces whatever daemon state the new
        // thread inherited from its creator.
        result.setDaemon(daemon);
        return result;
    }
}
