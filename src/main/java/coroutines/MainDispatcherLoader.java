/*
 * Builds the Main dispatcher once, at class initialization. It reads the fast-service-loader
 * property, takes the first AndroidDispatcherFactory from a fixed list, checks that the main
 * Looper exists, and wraps a FrameSync-made Handler on that Looper in a HandlerDispatcher.
 */
package coroutines;

import android.os.Looper;

import app.frames.FrameSync;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.HandlerDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

import kotlin.sequences.SequencesKt;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherLoader {
    /**
     * A failure in the static block surfaces as ExceptionInInitializerError on the first access to
     * this field, and as NoClassDefFoundError after that.
     */
    public static final HandlerDispatcher mainDispatcher;

    static {
        AndroidDispatcherFactory queryLambda;
        int i = ProcessorCount.processors;
        String property = null;
        try {
            // Reading the property can throw SecurityException under a security manager; that case
            // is treated like an unset property.
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
            // property stays unset
        }
        if (property != null) {
            Boolean.parseBoolean(property);
        }
        Iterator iterator;
        try {
            iterator = Arrays.asList(new AndroidDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            // Failures building the factory list are rethrown as ServiceConfigurationError, the
            // same type that ServiceLoader reports.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        Iterator it = SequencesKt.toList(SequencesKt.asSequence(iterator)).iterator();
        if (it.hasNext()) {
            queryLambda = (AndroidDispatcherFactory) it.next();
            if (it.hasNext()) {
                // Remaining factories are only null-checked; the first one is used
                queryLambda.getClass();
                do {
                    AndroidDispatcherFactory queryLambda2 = (AndroidDispatcherFactory) it.next();
                    queryLambda2.getClass();
                } while (it.hasNext());
            }
        } else {
            queryLambda = null;
        }
        if (queryLambda == null) {
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            throw new IllegalStateException("The main looper is not available");
        }
        // The handler comes from FrameSync for the main looper; the null argument leaves the
        // dispatcher without a custom name.
        mainDispatcher = HandlerDispatcherKt.from(FrameSync.INSTANCE.createHandler(mainLooper), null);
    }
}
